/*
 * Gets an image from the camera or from the in-app album, rotates it upright using its stored
 * orientation through roatePic, and optionally crops it with the system crop intent. Callers start
 * it through launch or launchFrag, which store the request code in the static type.
 * onActivityResult chooses the next step from the request code. It returns the final file path as
 * the "path" extra, or opens PublishCircleAty when type is 999. Album picks arrive through the
 * shared list Bimp.drr. The camera file name passes from doTakePhoto to onActivityResult through
 * the static localTempImageFileName.
 */
package com.galberix.jdyg.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.malbum.PicsActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ToastUtil;

import java.io.File;

/**
 * 更换头像或baby头像
 * 
 */
public class ChangePictureActivity extends BaseActivity implements View.OnClickListener { 
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/** 获取到图片时的标识 */
	public static final int PHOTO_RESULT=7;
	private static final int FLAG_CHOOSE_PHOTO=5;
	private static final int FLAG_TAKE_PHOTO=6;
	/**
	 * Side length used when no crop size is given, giving a 256x256 square crop.
	 */
	private static final int DEFAULT_CROP_SIZE=256;
	/** 剪切后结果的标识 */
	
	private static final int CROP_RESULT=8;

	private Button ibTake;
	private Button ibFromAlbum;
	private Button ibCancel;
	private boolean needCrop = true;//是否需要进行剪切
	private String IMAGE_FILE_LOCATION = "";// 剪切结果文件路径
	/**
	 * Rewritten by each doTakePhoto call, then read back in the FLAG_TAKE_PHOTO branch to find the
	 * photo the camera wrote.
	 */
	private static String localTempImageFileName = "head_photo.png";
	private String takePhotoString;//拍照按钮的文字
	private Point CropPoint;//剪切图片大小
	
	
	/**
	 * Static, so the request code given to launch or launchFrag is still known in
	 * onActivityResult; the value 999 sends the picked photo to PublishCircleAty.
	 */
	private static int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_photo);
		// The crop output goes to a PNG under Constant.IMG_DIR, and cropImageUri points at that
		// same file for the crop intent.
		IMAGE_FILE_LOCATION = new File(Constant.IMG_DIR, AllUtils.getChildeName()+".png").getAbsolutePath();
		cropImageUri = Uri.parse("file://" + IMAGE_FILE_LOCATION);
		if(getIntent()!=null){
			needCrop = getIntent().getBooleanExtra("need_crop", true);
			// The crop size may be absent; a null CropPoint falls back to the 256x256 default in
			// startPhotoZoom.
			CropPoint = getIntent().getParcelableExtra("point");
			takePhotoString = getIntent().getStringExtra("takePhotoString");
		}
		ibFromAlbum = (Button) findViewById(R.id.ib_change_photo_fromalbum);
		ibTake = (Button) findViewById(R.id.ib_change_photo_take);
		if(!TextUtils.isEmpty(takePhotoString)){
			ibTake.setText(takePhotoString);
		}
		ibCancel = (Button) findViewById(R.id.ib_change_photo_cancel);
		
		ibCancel.setOnClickListener(this);
		ibTake.setOnClickListener(this);
		ibFromAlbum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_change_photo_take:
			doTakePhoto();
			break;
		case R.id.ib_change_photo_fromalbum:
			doGoToImg();
			break;
		case R.id.ib_change_photo_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 从图片库选择图片
	 */
	private void doGoToImg() {
		Intent intent=new Intent(this, PicsActivity.class);
		startActivityForResult(intent, PHOTO_RESULT);

	}

	/**
	 * 使用系统相机进行拍照
	 */
	private void doTakePhoto() {
		localTempImageFileName = AllUtils.getChildeName()+ ".png";
		// Without mounted external storage the button does nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File filePath = Constant.IMG_DIR;
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				// With EXTRA_OUTPUT the camera writes the picture to this file, so the result is
				// read from the file rather than from the returned Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_TAKE_PHOTO);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	private Uri cropImageUri;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_PHOTO
				&& resultCode == RESULT_OK) {
			// Handled by handleData, which resolves the picture path from the returned URI.
			if (data != null) {
				handleData(data);
			}
		} else if (requestCode == FLAG_TAKE_PHOTO
				&& resultCode == RESULT_OK) {
			File file = new File(Constant.IMG_DIR, localTempImageFileName);
			if (needCrop) {
				startPhotoZoom(Uri.fromFile(new File(roatePic(file
						.getAbsolutePath()))), CropPoint);
			}else{
				String p = roatePic(file.getAbsolutePath());
				Bimp.drr.add(p);
				// For type 999 the photo is appended to Bimp.drr and PublishCircleAty opens with
				// flag 1; otherwise the rotated path goes back to the caller.
				if(type==999&&Bimp.drr.size()>0){
					Intent intent = new Intent(ChangePictureActivity.this,
							PublishCircleAty.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("path", p);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		} else if (requestCode == PHOTO_RESULT
				&& resultCode == RESULT_OK) {
			if (needCrop) {
				// Only the first album pick is cropped; with an empty list nothing is started, and
				// the return keeps the activity open.
				if(Bimp.drr.size()>0){
					startPhotoZoom(Uri.fromFile(new File(roatePic(Bimp.drr.get(0)))), CropPoint);
				}
				return;
			}else{
				if(type==999&&Bimp.drr.size()>0){
					Intent intent = new Intent(ChangePictureActivity.this,
							PublishCircleAty.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}else{
					if(Bimp.drr.size() > 0){
					Intent intent = new Intent();
					// With a one-photo limit the rotated path is returned; otherwise the literal
					// "PHOTO_RESULT" is returned instead of a path.
					if(Constant.MAX_PHOTO==1){
						intent.putExtra("path", roatePic(Bimp.drr.get(0)));
					}else{
						intent.putExtra("path", "PHOTO_RESULT");
					}
					setResult(RESULT_OK, intent);
					}else if(cropImageUri!=null){
						Intent intent = new Intent();
						intent.putExtra("path", roatePic(cropImageUri.getPath()));
						setResult(RESULT_OK, intent);
					}
				}
				finish();
			}
		}else if (requestCode == CROP_RESULT
				&& resultCode == RESULT_OK) {
			// After Crop
			if(cropImageUri!=null){
			   Intent intent = new Intent();
			   intent.putExtra("path", cropImageUri.getPath());
			   setResult(RESULT_OK,intent);				
			}
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleData(Intent data) {
		Uri uri = data.getData();
		// A content URI has an authority and is resolved to a file path through the DATA column; a
		// URI without one is used directly as a path.
		if(!TextUtils.isEmpty(uri.getAuthority())){  
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);  
            if(null==cursor) {
            	ToastUtil.showToast(this, "图片没找到");
            	return;
            }
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));  
            cursor.close(); 
            String apath = roatePic(path);
            if(needCrop){
            	startPhotoZoom(Uri.fromFile(new File(roatePic(apath))),CropPoint);
            }else{
            	Intent intent = new Intent();
				intent.putExtra("path", apath);
				setResult(RESULT_OK, intent);
				finish();
            }
        }else{
        	 String apath = roatePic(uri.getPath());
        	 if(needCrop){
             	startPhotoZoom(Uri.fromFile(new File(roatePic(apath))),CropPoint);
             }else{
             	Intent intent = new Intent();
 				intent.putExtra("path", apath);
 				setResult(RESULT_OK, intent);
 				finish();
             }
        }
	}

	/**
	 * Loads the image through Bimp.revitionImageSize, reads its rotation in degrees and rotates
	 * the bitmap by that amount. It then gives the original path to FileUtils.saveBitmap and
	 * returns the path that call produces.
	 */
	private String roatePic(String path) {
		File file=new File(path);
		Bitmap bm = Bimp.revitionImageSize(path);
		int degree = AllUtils.readPictureDegree(file.getAbsolutePath());//获取图片角度 
		bm = AllUtils.rotaingImageView(degree, bm);
		return FileUtils.saveBitmap(file.getAbsolutePath(), bm);
	}
	
	/**
	 * 调用系统裁剪图片程序
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri,Point cropPoint) {
		// With a null size, the crop falls back to DEFAULT_CROP_SIZE in both dimensions.
		if(cropPoint!=null){
			startPhotoZoom(uri, cropPoint.x,cropPoint.y);
		}else{
			startPhotoZoom(uri);
		}
	}

	/**
	 * 调用系统裁剪图片程序
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		startPhotoZoom(uri,DEFAULT_CROP_SIZE);
	}

	/**
	 * 调用系统裁剪图片程序(outputX=outputY)
	 * @param uri
	 * @param size
	 */
	public void startPhotoZoom(Uri uri,int size){
		startPhotoZoom(uri, size,size);
	}
	/**
	 * 调用系统裁剪图片程序
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 */
	public void startPhotoZoom(Uri uri,int outputX,int outputY) {
		// Any earlier crop result is deleted first, so that the file at cropImageUri after
		// CROP_RESULT comes from this crop.
		File file = new File(IMAGE_FILE_LOCATION);
		if (file.exists()) {
			file.delete();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// The crop result is written to cropImageUri instead of being returned in the Intent.
		intent.putExtra("return-data", false);
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP_RESULT);
	}
	
	/**
	 * 
	 * @param context
	 *            将要启动这个activity的界面
	 * @param needCrop
	 *            需要剪切图片时打开此界面
	 * @param requestCode 请求代码  
	 * @param cropXy 剪切图片的大小
	 */
	public static void launch(Activity context, boolean needCrop, int requestCode,Point cropXy) { 
		Intent ints = new Intent(context, ChangePictureActivity.class);
		ints.putExtra("need_crop", needCrop);
		ints.putExtra("point", cropXy);
		// The request code is also kept in the static type that onActivityResult reads, so a later
		// launch overwrites it.
		type = requestCode;
		context.startActivityForResult(ints, requestCode);
	}
	
	/**
	 * 
	 * @param context
	 *            将要启动这个activity的界面
	 * @param ctx
	 * 			   启动这个activity的上下文
	 * @param needCrop
	 *            需要剪切图片时打开此界面
	 * @param requestCode 请求代码  
	 * @param cropXy 剪切图片的大小
	 */
	public static void launchFrag(Fragment context,Context ctx, boolean needCrop, int requestCode,Point cropXy) {
		Intent ints = new Intent(ctx, ChangePictureActivity.class);
		ints.putExtra("need_crop", needCrop);
		ints.putExtra("point", cropXy);
		type = requestCode;
		// Starting through the Fragment sends the result to that Fragment's onActivityResult.
		context.startActivityForResult(ints, requestCode);
	}
	
	@Override
	protected void onResume() {
		 super.onResume();
		 // Pairs with MobclickAgent.onPause so the analytics library can track this screen's
		 // session.
		 MobclickAgent.onResume(this);
	}
	   
	@Override
	protected void onPause() {
	       super.onPause();
	       MobclickAgent.onPause(this);	
	}
}
