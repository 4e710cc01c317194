/*
 * Gets an image from the gallery or the camera, optionally crops it, and returns the file path as
 * "imagePath" with RESULT_OK. A button starts doAlbum or doTakePicture, onActivityResult receives
 * the outcome, then either doCutting starts a 200x200 square crop or handleImage processes the
 * image. handleImage runs FileCacheUtil.handleImage on BaseApplication.executors and posts back
 * through a main-thread Handler to result(), which finishes. tempFile holds the camera capture and
 * cuttingFile the crop output, both kept in fields so later results can find them.
 */
package com.galberix.jdyg.common.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.android.component.utils.FileUtil;
import com.android.component.utils.ImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.common.views.Toast;

import java.io.File;

/**
 * 选择图片方式
 * 
 */
public class ImageSeletedActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These three request codes tell onActivityResult which child activity has returned.
	 */
	private final int REQUEST_IMAGE_FOR_GALLERY = 0;//从相册选择图片
	private final int REQUEST_IMAGE_FOR_TAKE_PICTURE = 1;//拍照
	private final int REQUEST_IMAGE_CUTTING = 2;//裁剪
	private Button btAlbum,btTake,btCancel;
	private boolean isNeedCutting;//是否需要裁剪
	private File tempFile,cuttingFile;
	private ProgressDialog mDialog;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_image_seleted);
	}

	@Override
	protected void init() {
		isNeedCutting = getIntent().getBooleanExtra("needCutting", false);
	}

	@Override
	protected void findViewByIds() {
		btAlbum = (Button) findViewById(R.id.bt_image_seleted_album);
		btTake = (Button) findViewById(R.id.bt_image_seleted_takepicture);
		btCancel = (Button) findViewById(R.id.bt_image_seleted_cancel);
	}
	
	@Override
	protected void setListeners() {
		btCancel.setOnClickListener(this);
		btTake.setOnClickListener(this);
		btAlbum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_image_seleted_takepicture:
			doTakePicture();
			break;
		case R.id.bt_image_seleted_album:
			doAlbum();
			break;
		case R.id.bt_image_seleted_cancel:
			finish();
			break;
		}
	}

	/**
	 * 从相册选取
	 */
	private void doAlbum() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_IMAGE_FOR_GALLERY);
	}
	
	/**
	 * 拍照
	 */
	private void doTakePicture() {
		// The timestamp name keeps each capture unique within the image cache directory.
		tempFile = new File(FileCacheUtil.getImageCacheDir(mContext), System.currentTimeMillis() + ".png");
		Uri uri = Uri.fromFile(tempFile);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("orientation", 0);
		// With EXTRA_OUTPUT the camera writes the image to tempFile, so onActivityResult checks
		// that file rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_IMAGE_FOR_TAKE_PICTURE);
		
	}
	/**
	 * 裁剪
	 * @param imagePath
	 */
	private void doCutting(String imagePath) {
		File file = new File(imagePath);
		Uri uri = Uri.fromFile(file);
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);//宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);//输出的图片的宽高
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", true);
		
		// The crop writes to its own new file, so the source image, which may be tempFile, is not
		// overwritten.
		cuttingFile = new File(FileCacheUtil.getImageCacheDir(mContext), System.currentTimeMillis()+".png");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cuttingFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_IMAGE_CUTTING);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed child activity leaves the chooser open, and nothing is processed.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_IMAGE_FOR_GALLERY:
			String imagePath = ImageUtil.getImageForIntent(mContext, data);
			if(isNeedCutting){
				doCutting(imagePath);
			}else{
				handleImage(imagePath, false);
			}
			break;
		case REQUEST_IMAGE_FOR_TAKE_PICTURE:
			// The capture is used only if the camera actually wrote the file.
			if(tempFile != null && tempFile.exists()){
				if(isNeedCutting){
					doCutting(tempFile.getAbsolutePath());
				}else{
					handleImage(tempFile.getAbsolutePath(), false);
				}
			}
			break;
		case REQUEST_IMAGE_CUTTING:
			if(cuttingFile != null && cuttingFile.exists()){
				result(cuttingFile.getAbsolutePath());
			}
			// After a crop, the camera capture is no longer needed, since the result comes from
			// cuttingFile.
			FileUtil.deleteFile(tempFile);
			break;
		}
	}
	
	/**
	 * 处理并存储图片
	 * @param imagePath 图片路径
	 * @param isRotaing 是否需要旋转
	 */
	private void handleImage(final String imagePath, final boolean isRotaing) {
		// Created on the main thread, so the posted runnable runs there, where Toast, setResult
		// and finish belong.
		final Handler handler = new Handler();
		// Kept in a field so onDestroy can dismiss it when result() or the failure path finishes
		// the activity.
		mDialog = ProgressDialog.show(mContext, null, "正在处理...");
		BaseApplication.executors.submit(new Runnable() {
			@Override
			public void run() {
				// Both callers shown pass false for isRotaing.
				final File saveFile = FileCacheUtil.handleImage(mContext, imagePath,isRotaing );
				//删除临时文件
				FileUtil.deleteFile(tempFile);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (saveFile != null) {
							result(saveFile.getAbsolutePath());
						} else {
							Toast.show(mContext, "图片处理失败!");
							finish();
						}
					}
				});
			}
		});
	}

	/**
	 * Reuses the launching intent, so the caller's extras come back alongside imagePath.
	 */
	private void result(String imagePath){
		Intent intent = getIntent();
		intent.putExtra("imagePath", imagePath);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog exists only if handleImage ran.
		if(mDialog != null){
			mDialog.dismiss();
		}
	}
	
}
