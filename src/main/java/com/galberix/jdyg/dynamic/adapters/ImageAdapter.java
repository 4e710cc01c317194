/*
 * Shows a grid of the images picked for a new post, plus a trailing "add" cell. getCount reports
 * one more than the image count; the extra last position shows add_bg and opens
 * ChangePictureActivity with request code CODE_PIC. Every other position shows a thumbnail decoded
 * from its file and opens ImagePagerActivity. When nine images are present, the add cell at
 * position 9 is hidden, so the grid shows only the nine images.
 */
package com.galberix.jdyg.dynamic.adapters;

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
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.page.main.ImagePagerActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.util.AllUtils;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter implements View.OnClickListener {
    private List<Image> users;
    private Activity contex;
    /**
     * Request code passed to the picture picker when the add cell is tapped.
     */
    private int CODE_PIC;

    public ImageAdapter(Activity contex, List<Image> users, int CODE_PIC) {
        this.contex = contex;
        this.users = users;
        this.CODE_PIC = CODE_PIC;

    }

    @Override
    public int getCount() {
        // The +1 is the add cell; for example, 3 images give 4 cells. A null list gives 0.
        return users == null ? 0 : users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        // A new view is inflated on each call, and convertView is ignored, so thumbnails are
        // decoded again on every bind.
        View v = LayoutInflater.from(contex).inflate(
                R.layout.adapter_dynamic_publish_image_item, null);
        ImageView iv = (ImageView) v
                .findViewById(R.id.iv_dynamic_publish_image_item);

        if (users.size() == 9) {
            if (position == 9) {
                iv.setVisibility(View.INVISIBLE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        }

        // The add cell sits at index users.size(); for example, with 3 images it is position 3.
        if (position == users.size()) {
            iv.setImageDrawable(contex.getResources().getDrawable(
                    R.drawable.add_bg));
            iv.setImageResource(R.drawable.add_bg);
            iv.setOnClickListener(this);
        } else {
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    lookLargeImage("", position);
                }
            });
            // The thumbnail file is decoded via AllUtils.decodeFile with argument 100. A null
            // result falls back to the image_unloder drawable.
            Bitmap bm = AllUtils.decodeFile(new File(users.get(position)
                    .getThumbUri()), 100);
            if (bm != null) {
                iv.setImageBitmap(bm);
            } else {
                iv.setImageResource(R.drawable.image_unloder);
            }
        }

        // Position 9 exists only when there are nine images. This replaces the earlier INVISIBLE
        // with GONE, so that cell takes no space.
        if (position == 9) {
            iv.setVisibility(View.GONE);
        }

        return v;

    }

    /**
     * 查看大图
     *
     * @param images   图片名称字符串
     * @param position
     */
    public void lookLargeImage(String images, int position) {
        // Builds a comma-separated list of non-empty thumbnail paths; for example, paths a, b and
        // c give "a,b,c". This list goes to the pager along with the tapped position.
        String imageurls = "";
        for (int i = 0; i < users.size(); i++) {
            String s = users.get(i).getThumbUri();
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (i == users.size() - 1) {
                imageurls += s;
            } else {
                imageurls = imageurls + s + ",";
            }
        }
        ImagePagerActivity.launch(contex, imageurls, position, 2, true);
    }

    @Override
    public void onClick(View arg0) {
        // Sets the shared MAX_PHOTO limit to 9 before opening the picker, which is passed CODE_PIC
        // and a 90×90 Point.
        Constant.MAX_PHOTO = 9;
        ChangePictureActivity.launch(contex, false, CODE_PIC, new Point(90, 90));
    }

}
