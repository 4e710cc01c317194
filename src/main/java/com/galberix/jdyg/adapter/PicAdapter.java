/*
 * Shows a grid of local image file paths followed by one extra add tile, with at most nine
 * pictures. The add tile sits at the last position; tapping it sets Constant.MAX_PHOTO to 9 and
 * starts ChangePictureActivity with the request code given to the constructor. Tapping a picture
 * joins the non-empty paths with commas and opens ImagePagerActivity at the tapped index.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.page.main.ImagePagerActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.util.AllUtils;

import java.io.File;
import java.util.List;

public class PicAdapter extends BaseAdapter implements View.OnClickListener {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private Activity contex;
	private int CODE_PIC;

	public PicAdapter(Activity contex, List<String> users, int code) {
		this.contex = contex;
		this.users = users;
		CODE_PIC = code;
	}

	@Override
	public int getCount() {
		// The extra cell is the add tile: for example, 3 paths give 4 cells, where positions 0 to
		// 2 are pictures and position 3 is the tile. A null list gives 0 cells and no tile.
		return users == null ? 0 : users.size() + 1;
	}

	private List<String> users;

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		// No view recycling takes place, so every call inflates a new row and decodes its file
		// again.
		View view = LayoutInflater.from(contex)
				.inflate(R.layout.pic_item, null);
		ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);
		// With nine paths the add tile falls at position 9, and it is hidden so no tenth picture
		// can be added.
		if (users.size() == 9) {
			if (position == 9) {
				pic.setVisibility(View.INVISIBLE);
			} else {
				pic.setVisibility(View.VISIBLE);
			}
		}
		if (position == users.size()) {
			pic.setImageResource(R.drawable.add_bg);
			pic.setOnClickListener(this);
		} else {
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lookLargeImage("", position);
				}
			});
			// If the file cannot be decoded, the image_unloder drawable is shown instead.
			Bitmap bmp = AllUtils.decodeFile(new File(users.get(position)), 100);
			if (bmp != null) {
				pic.setImageBitmap(bmp);
			} else {
				pic.setImageResource(R.drawable.image_unloder);
			}
		}
		// Position 9 is removed from layout whatever the path count, so a tenth cell never takes
		// up space.
		if (position == 9) {
			pic.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 查看大图
	 */
	public void lookLargeImage(String images, int index) {
		String imageurls = "";
		for (int i = 0; i < users.size(); i++) {
			String s = users.get(i);
			if (!TextUtils.isEmpty(s)) {
				// A comma is appended after every path except the one at the last index, which
				// keeps a trailing separator off the end of the joined string.
				if (i == users.size() - 1) {
					imageurls += s;
				} else {
					imageurls += s + ",";
				}
			}
		}
		ImagePagerActivity.launch(contex, imageurls, index, 2,
				true);
	}

	@Override
	public void onClick(View view) {
		Constant.MAX_PHOTO = 9;
		ChangePictureActivity.launch(contex, false, CODE_PIC, new Point(90, 90));
	}
}
