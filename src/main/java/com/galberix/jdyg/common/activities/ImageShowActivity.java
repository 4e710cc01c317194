/*
 * Shows the comma-separated image URIs from the "imageUri" extra in a ViewPager, with an "n/total"
 * label. The pager opens at "index", and a tap on an image closes the screen. onPause tells the
 * adapter to stop GIF playback.
 */
package com.galberix.jdyg.common.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.adapter.ImageShowAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends BaseActivity {
	private TextView tvIndex;
	private ViewPager vpImages;
	
	private ImageShowAdapter mAdapter;
	private List<String> mImages;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_image_show);
	}

	@Override
	protected void findViewByIds() {
		vpImages = (ViewPager) findViewById(R.id.vp_image_show);
		tvIndex = (TextView) findViewById(R.id.tv_image_show_index);
	}
	
	@Override
	protected void setListeners() {
		vpImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, e.g. position 0 of 3 images shows "1/3".
				tvIndex.setText(new StringBuilder().append(position+1).append("/").append(mImages.size()).toString());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void init() {
		String imageUriStr = getIntent().getStringExtra("imageUri");
		int index = getIntent().getIntExtra("index", 0);
		boolean isDownload = getIntent().getBooleanExtra("isDownload", true);
		initImages(imageUriStr);
		mAdapter = new ImageShowAdapter(mContext, mImages,isDownload);
		mAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vpImages.setAdapter(mAdapter);
		// An out-of-range index is ignored, leaving the pager on the first page and the label as
		// the layout sets it; the label is set here because the initial page is not reported
		// through the listener.
		if(index<mImages.size()){
			vpImages.setCurrentItem(index);
			tvIndex.setText(new StringBuilder().append(index+1).append("/").append(mImages.size()).toString());
		}
	}
	
	private void initImages(String imageUriStr) {
		mImages = new ArrayList<String>();
		// A null or empty string leaves the list empty; otherwise "a.jpg,b.jpg" gives two pages,
		// with entries kept untrimmed.
		if(!StringUtil.isEmpty(imageUriStr)){
			String[] images = imageUriStr.split(",");
			for (String imageUri : images) {
				mImages.add(imageUri);
			}
		}
	}
	
	@Override
	protected void onPause() {
		// mAdapter is created in init during onCreate, so it is set before any onPause.
		mAdapter.stopGif();
		super.onPause();
	}
	
}
