/*
 * Drives a photo grid of at most 8 cells: stored image URLs come first, followed by an add tile
 * while fewer than 8 exist. Tapping the add tile sets shared statics and launches
 * ChangePictureActivity with addRequestCode. Tapping a photo launches ImagePagerActivity with
 * every URL and deleteRequestCode. Those two request codes are what the owning activity hands in
 * to tell the two launches apart.
 */
package com.galberix.jdyg.emotion.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.component.utils.ViewHolder;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.page.main.ImagePagerActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;

import java.util.List;

public class PhotoWallAdapter extends BaseAdapter{
	
	private Activity mContext;
	private List<String> mImages;
	private int addRequestCode;
	private int deleteRequestCode;
	
	public PhotoWallAdapter(Activity context, List<String> images, int addRequestCode, int deleteRequestCode) {
		mContext = context;
		mImages = images;
		this.addRequestCode = addRequestCode;
		this.deleteRequestCode = deleteRequestCode;
	}
	
	@Override
	public int getCount() {
		int count;
		if(mImages == null) {
			// A null list still shows one cell, the add tile.
			count = 1;
		}else {
			// For example, 3 images give 4 cells (3 photos plus the add tile), while 8 or more
			// give exactly 8 photo cells, so images past the eighth are not shown and there is no
			// add tile.
			count = mImages.size() < 8? mImages.size() + 1 : 8;
		}
		
		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_photo_wall_item, null);
		}
		
		HeadImageView ivPhoto = (HeadImageView) ViewHolder.get(convertView, R.id.iv_photo_item);

		// 图片不足8张时，最后一项为加号
		if(mImages == null || mImages.size() == 0 || (mImages.size() < 8 && position == mImages.size())) {
			// Rounded corners are set explicitly in both branches because a recycled cell may
			// previously have been the other kind.
			ivPhoto.setRadius(false);
			ivPhoto.setImageResource(R.drawable.add_bg);
			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addPhoto();
				}
			});
		}else {
			ivPhoto.setRadius(true);
			ivPhoto.setLoadingImageRes(R.drawable.image_loading);
			ivPhoto.setErrorImageRes(R.drawable.image_loading);
			ivPhoto.setImageUri(mImages.get(position));
			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position indexes straight into mImages and becomes the pager's starting
					// image.
					showPhoto(position);
				}
			});
		}
		
		return convertView;
	}
	
	// 添加图片
	protected void addPhoto() {
		// Sets the shared limit to 8 and records how many images already exist, then empties
		// Bimp.drr before launching the picker.
		Constant.MAX_PHOTO= 8;
		BaseApplication.picCount= mImages == null? 0 : mImages.size();
		Bimp.drr.clear();
		
		ChangePictureActivity.launch(mContext, false, addRequestCode, null);
	}
	
	// 显示图片
	protected void showPhoto(int position) {
		// Joins URLs with commas and no trailing separator, e.g. [a, b, c] becomes "a,b,c".
		StringBuilder imageUris = new StringBuilder();
		for(int i = 0; i < mImages.size(); i++) {
			if(i == mImages.size() - 1) {
				imageUris.append(mImages.get(i));
			}else {
				imageUris.append(mImages.get(i)).append(",");
			}
		}
		
		ImagePagerActivity.launch(mContext, imageUris.toString(), position, deleteRequestCode, true, 1);
	}

}
