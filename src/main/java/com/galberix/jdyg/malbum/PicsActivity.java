/*
 * On create it loads every existing image file from MediaStore, newest first, carries over up to
 * MAX_PHOTO already chosen paths when several may be picked, and builds the bar and a three-column
 * grid in code. Grid taps go through toggle, which edits selected and refreshes the grid and the
 * counter; done copies selected into Bimp.drr. With MAX_PHOTO of 1 or less the tap itself returns
 * the one picked path and the done button stays hidden. Cancel finishes without setting a result,
 * leaving Bimp.drr as it was.
 */
package com.galberix.jdyg.malbum;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Album picker: lists MediaStore images; the selection (at most Constant.MAX_PHOTO) is returned in Bimp.drr with RESULT_OK.
public class PicsActivity extends BaseActivity {
	/**
	 * Filled once by loadImages; grid positions index straight into it.
	 */
	private List<ImageItem> items = new ArrayList<ImageItem>();
	/**
	 * Paths in the order picked; carried-over paths not shown in the grid may be here too and
	 * still count toward the limit.
	 */
	private List<String> selected = new ArrayList<String>();
	private TextView tvDone;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadImages();
		// Only multi-pick keeps earlier choices: MAX_PHOTO 9 with 3 paths in Bimp.drr starts with
		// those 3 checked, while single-pick starts empty.
		for (String p : Bimp.drr) {
			if (Constant.MAX_PHOTO > 1 && selected.size() < Constant.MAX_PHOTO) {
				selected.add(p);
			}
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(0xFF3F51B5);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView tvCancel = barText("取消", 0);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(tvCancel);
		// Weight 1 lets the title take the spare width, which pushes the done text to the right
		// edge.
		bar.addView(barText("相册", 1), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tvDone = barText("", 0);
		tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		bar.addView(tvDone);
		tvDone.setVisibility(Constant.MAX_PHOTO > 1 ? View.VISIBLE : View.GONE);
		root.addView(bar);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(4);
		grid.setVerticalSpacing(4);
		adapter = new PicsGridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(items.get(position).imagePath);
			}
		});
		// Height 0 with weight 1 gives the grid all the room left under the bar.
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (items.isEmpty()) {
			TextView empty = barText("没有图片", 1);
			empty.setTextColor(Color.GRAY);
			root.addView(empty);
		}
		setContentView(root);
		// Runs after tvDone exists, showing for example "完成(3/9)" for carried-over picks.
		updateDone();
	}

	private TextView barText(String text, int gravityCenter) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(17);
		tv.setPadding(30, 30, 30, 30);
		if (gravityCenter == 1) {
			tv.setGravity(Gravity.CENTER);
		}
		return tv;
	}

	/**
	 * Column indexes 0 and 1 in the loop follow the order of cols; rows with a null path or a file
	 * no longer on disk are skipped, and a null cursor leaves the list empty.
	 */
	private void loadImages() {
		String[] cols = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c == null) {
			return;
		}
		while (c.moveToNext()) {
			String path = c.getString(1);
			if (path != null && new File(path).exists()) {
				ImageItem item = new ImageItem();
				item.imageId = c.getString(0);
				item.imagePath = path;
				items.add(item);
			}
		}
		c.close();
	}

	private void toggle(String path) {
		if (Constant.MAX_PHOTO <= 1) {
			selected.clear();
			selected.add(path);
			done();
			return;
		}
		// With MAX_PHOTO 9, tapping a checked image unchecks it, while tapping a new one when 9
		// are picked only shows a toast and changes nothing.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= Constant.MAX_PHOTO) {
			ToastUtil.showToast(this, "最多只能选择" + Constant.MAX_PHOTO + "张图片");
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		tvDone.setText("完成(" + selected.size() + "/" + Constant.MAX_PHOTO + ")");
	}

	/**
	 * Clearing first makes Bimp.drr hold exactly this selection rather than earlier picks plus new
	 * ones.
	 */
	private void done() {
		Bimp.drr.clear();
		Bimp.drr.addAll(selected);
		setResult(RESULT_OK);
		finish();
	}

	private class PicsGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(PicsActivity.this);
				// A third of the screen width, so 1080 px gives 360 px tall cells, which are about
				// square.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				ImageView iv = new ImageView(PicsActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				TextView check = new TextView(PicsActivity.this);
				check.setTextColor(Color.WHITE);
				check.setBackgroundColor(0xFF3F51B5);
				check.setPadding(12, 2, 12, 2);
				check.setText("✓");
				cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			String path = items.get(position).imagePath;
			ImageView iv = (ImageView) cell.getChildAt(0);
			UniversalImageUtil.getImageLoader(PicsActivity.this).displayImage("file://" + path, iv,
					UniversalImageUtil.getOptions(R.drawable.image_unloder, R.drawable.image_unloder, true));
			// Set on every bind because a recycled cell keeps the previous image's check state;
			// children 0 and 1 follow the order they were added.
			cell.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return cell;
		}
	}
}
