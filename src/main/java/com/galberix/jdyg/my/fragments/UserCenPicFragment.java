/*
 * Shows the user's picture wall in a grid and uploads newly picked pictures to it. After a gallery
 * pick, loading() resizes and saves each picture on a background executor. It hands each saved
 * path to mHandler, which grows the grid and then calls doUpload(). onResult replaces the grid
 * with the server's comma-separated list, stores it in preferences, updates the hosting edit
 * activity and broadcasts a refresh. setWall needs the adapter, so it must run after onCreateView;
 * onStart does that and also captures the host activity used for dialogs.
 */
package com.galberix.jdyg.my.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.UserCenterPicAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.UploadWallServer;
import com.galberix.jdyg.ui.BaseFragment;
import com.galberix.jdyg.ui.UserCentreEditActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ScorlGrideView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册中心
 * 
 */
@SuppressLint("ValidFragment")
public class UserCenPicFragment extends BaseFragment implements BaseDataService.DataServiceResponder{
	// 九宫格
	private ScorlGrideView pics;
	private UserCenterPicAdapter adapter;
	/**
	 * Handed to the adapter as a request code; onActivityResult matches it to start loading().
	 */
	private int CODE_PIC = 99;//调图库
	public final int CODE_ENLA_RESULT = 2;
	
	private boolean isEdit;//是否可编辑
	// 上传参数
	private List<String> paths, temp;
	
	/**
	 * Comma-separated picture list shown in the grid; setWall splits it into paths.
	 */
	private String mPath;
	private UserCentreEditActivity uac;
	
	public UserCenPicFragment() {
		paths = new ArrayList<String>();
		temp = new ArrayList<String>();
	}

	public UserCenPicFragment(boolean isEdit, String path) {
		this.isEdit = isEdit;
		paths = new ArrayList<String>();
		temp = new ArrayList<String>();
		mPath = path;
	}
	
	/**
	 * Before onCreateView has built the adapter, only the field is stored, and onStart applies it
	 * later.
	 */
	public void setmPath(String mPath) {
		this.mPath = mPath;
		if(adapter != null){
			setWall(mPath);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.e("onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logs.e("onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logs.e("onCreateView");
		
		View view = View.inflate(getActivity(), R.layout.fg_user_cent, null);
		
		pics = (ScorlGrideView) view.findViewById(R.id.gv_pics);
		pics.setVerticalSpacing(AllUtils.dip2px(getActivity(), 12));
		pics.setHorizontalSpacing(AllUtils.dip2px(getActivity(), 12));
		// 设置适配器
		adapter = new UserCenterPicAdapter(getActivity(), paths, CODE_PIC, isEdit,this);
		pics.setAdapter(adapter);
		
		return view;
	}

	@Override
	public void onStart() {
		Logs.e("fonstart");
		setWall(mPath);
		
		if(getActivity() instanceof UserCentreEditActivity){
			uac = (UserCentreEditActivity) getActivity();
		}	
		
		super.onStart();
		
	}
	
	@Override
	public void onResume() {
		Logs.e("onResume");
		super.onResume();
	}
	/**
	 * Handles messages posted by loading(): what 1 adds a non-empty saved path to the adapter's
	 * list and refreshes the grid, and what 2 starts the upload.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
					String str = (String)msg.obj;
					if(!TextUtils.isEmpty(str))
						paths.add(str);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				doUpload();
				break;
			default:
				break;
			}
		}
	};
		
	//建立线程保存图片
	public void loading() {
		BaseApplication.executors.execute(new Runnable() {
			
			@Override
			public void run() {
				temp.clear();
				// 循环处理
				for (int i = 0; i < Bimp.drr.size(); i++) {
					String path = Bimp.drr.get(i);
					Bitmap bm = Bimp.revitionImageSize(path);
					String paths = FileUtils.saveBitmap(path, bm);
					Message message = new Message();
					message.what = 1;
					message.obj = paths;
					temp.add(paths);
					mHandler.sendMessage(message);
				}
				
				if(temp.size() > 0){
					mHandler.sendEmptyMessage(2);
				}
				
				// With nothing selected, a what-1 message with a null obj only refreshes the grid.
				if(Bimp.drr.size() == 0){
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从相册返回
		if (requestCode == CODE_PIC && resultCode == Activity.RESULT_OK) {
			loading();
		}else if(requestCode == CODE_ENLA_RESULT && resultCode == Activity.RESULT_OK){
			// Type "2" marks a cover change, whose new list comes back in the "pic" extra.
			String type = data.getStringExtra("type");
			if("2".equals(type)){
				//更换封面
				 String pic = data.getStringExtra("pic");
				 mNotify(pic);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传服务
	private void  doUpload() {
		try {
			if(uac != null)
				uac.mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(temp.size() + ""));
			for (int i = 0; i < temp.size(); i++) {
				baos.write(PFOutPutStream.writeString("jpg"));
				baos.write(PFOutPutStream
						.writeByteStream(AllUtils.getBytesFromFile(new File(temp
								.get(i)))));
			}
			// The action string must equal the one onResult checks, or the response is ignored.
			new UploadWallServer(this, baos.toByteArray(), "uploadwallpic.action", getActivity()).execute();

		} catch (IOException e) {
			e.printStackTrace();
			if(uac != null)
				uac.mDismissDialog();
			ToastUtil.showToast(getActivity(), "上传图片失败,请稍后再试");
		}catch(OutOfMemoryError e){
			ToastUtil.showToast(getActivity(), "上传图片失败,请稍后再试");
		}
	}
	
	/**
	 * Replaces the grid contents with the pieces of pic. "a.jpg,b.jpg" gives two entries, while an
	 * empty pic or the literal "null" leaves the grid empty. adapter must already exist.
	 */
	private void setWall(String pic){
		if (paths != null) {
			paths.clear();
			// 设置图片链接
			//保存照片地址
			if(!TextUtils.isEmpty(pic)&& !"null".equals(pic)){
				String[] arr = pic.split(",");
				if(arr.length>0){
					Collections.addAll(paths, arr);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onFailure() {
		
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if("uploadwallpic.action".equals(result.action)){
			if(uac != null)
				uac.mDismissDialog();
			// Code "1" means success, and result.result holds the new comma-separated wall list.
			// For "x,y,z", x becomes the head picture and the wall count becomes 3.
			if("1".equals(result.code)){
				String pic = (String)result.result;
				setWall(pic);
				sp.edit().putString("photoWallUris", pic).commit();
				String[] arr = pic.split(",");
				sp.edit().putString("url", arr[0]).commit();
				if(uac != null){
					uac.info.setHeadpic(arr[0]);
					uac.info.setWallpic(pic);
					uac.info.setWallcount(arr.length);
					uac.measurePic(arr.length);
				}
				BaseApplication.appContext.sendBroadcast(new Intent(Action.REFRESH_USER_INFO));
			}
		}
	}
	
	/**
	 * 设置个人中心属性
	 * @param pic
	 */
	private void mNotify(String pic){
		if(!TextUtils.isEmpty(pic)){
			String[] arr = pic.split(",");
			if(uac != null){
				uac.info.setWallpic(pic);
				uac.info.setWallcount(arr.length);
				uac.measurePic(arr.length);
			}
		}else if(uac != null){
			uac.info.setWallpic("");
			uac.info.setWallcount(0);
			uac.measurePic(0);
		}
	}
}
