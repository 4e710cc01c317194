/*
 * Screen for composing a post of text with smiley images plus a set of pictures, which sends the
 * post as one binary body and keeps a local copy. onCreate reads the "flag" extra to choose the
 * header title and postType. loading() resizes and saves each path in the static Bimp.drr on a
 * background executor and hands each saved path to mHandler, which appends it to paths on the main
 * thread and enables the publish button once every picture has arrived. PostDynamic writes the
 * fields in a fixed order, starts PostDynamicServer, stores a local record under a generated id
 * and finishes, and onResult deletes that record by id when the server reports success. Bimp.drr
 * and BaseApplication.picCount are static and are reset in onDestroy.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.PicAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.PostDynamicServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ButtomView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** 发表动态
 */
public class PostDynamicActivity extends BaseActivity implements  BaseDataService.DataServiceResponder,View.OnClickListener,ButtomView.ContentCallBack{
	public static final int CODE_ENLA_RESULT = 0x7;
	private TextView tvRight;
	private EditText tv_info = null;
	private GridView pics;
	private DynamicCacheDao dao;
	private CircleDao circleDao;
	private byte postType =1;//1普通动态2朋友圈3个人相册
	private int forwardId = 0;//转发id
	private String content = "";
	private int from =0;
	/**
	 * Request code shared by the picture picker launch, PicAdapter and onActivityResult, so a
	 * returning picker result can be matched and trigger loading().
	 */
	private int CODE_PIC = 99;
	private int fromFlag = 0;//5,个人相册6,朋友圈
	
	private ButtomView bv;
	private String fromTip = "";
	
	/**
	 * Paths of the resized picture files, filled only by mHandler on the main thread and read by
	 * the adapter, the text watcher and PostDynamic.
	 */
	private List<String> paths = new ArrayList<String>();
	private PicAdapter picAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dynamic_post);
		dao = new DynamicCacheDao();
		circleDao = new CircleDao(this);
		postType = 1;
		fromFlag = getIntent().getIntExtra("flag", 0);
		if(fromFlag==6){
			this.initHeader(this, "取消", "发朋友圈", "发布",this);
			postType = 2;
			loading();
		}else if(fromFlag==5){
			this.initHeader(this, "取消", "发个人相册", "发布",this);
			loading();
		}else{
			this.initHeader(this, "取消", "发布动态", "发布",this);
		}
		initUi();
	}

	private void initUi() {
		tv_info = (EditText)this.findViewById(R.id.post_dynamic_info);
		tv_info.setOnClickListener(this);
		findViewById(R.id.ibt_tianjia).setVisibility(View.VISIBLE);
		bv = (ButtomView)findViewById(R.id.rl_bot);
		tvRight = (TextView)this.findViewById(R.id.tv_top_bar_right);
		bv.setCallBack(this);
		bv.setActivity(this, tv_info);
		tvRight.setEnabled(false);
		tv_info.requestFocus();
		tvRight.setTextColor(this.getResources().getColor(R.color.dt_pull_no_color));
		
		
		// The publish button is enabled while there is either text or at least one picture, so a
		// post holding only pictures can still be sent.
		tv_info.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				if(TextUtils.isEmpty(text)&&paths.isEmpty()){
					tvRight.setEnabled(false);
					tvRight.setTextColor(getResources().getColor(R.color.gray));
				}else{
					tvRight.setEnabled(true);
					tvRight.setTextColor(getResources().getColor(R.color.white));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable text) {
				
			}
		});
		
		pics = (GridView)findViewById(R.id.gv_pics);
		picAdapter = new PicAdapter(this,paths,CODE_PIC);
		pics.setAdapter(picAdapter);
		
	}
	
	/**
	 * The argument is unused, so every image slot opens the same picker with a limit of 9 in
	 * Constant.MAX_PHOTO and a 90x90 size hint.
	 */
	private void doGoToImg(int f){
		Constant.MAX_PHOTO = 9;
		ChangePictureActivity.launch(this, false, CODE_PIC, new Point(90,90));
	}
	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_top_bar_left:
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    inputMethodManager.hideSoftInputFromWindow(tv_info.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
			break;
		case R.id.tv_top_bar_right:
			PostDynamic();
			break;
		case R.id.image1:
			doGoToImg(1);
			break;
		case R.id.image2:
			doGoToImg(2);
			break;
		case R.id.image3:
			doGoToImg(3);
			break;
		case R.id.image4:
			doGoToImg(4);
			break;
		case R.id.image5:
			doGoToImg(5);
			break;
		case R.id.image6:
			doGoToImg(6);
			break;
		case R.id.image7:
			doGoToImg(7);
			break;
		case R.id.image8:
			doGoToImg(8);
			break;
		case R.id.image9:
			doGoToImg(9);
			break;
		case R.id.post_dynamic_info:
			bv.gone();
			break;
		default:
			break;
		}
	}

	/**
	 * paths is cleared before the background work starts, so it is rebuilt from the whole of
	 * Bimp.drr each time rather than added to.
	 */
	public void loading() {
		paths.clear();
		BaseApplication.executors.submit(new Runnable() {
           
            public void run() {
                // One message per picture; obj holds the saved file path from
                // FileUtils.saveBitmap, and this local name is that single path, not the paths
                // list.
                for(int i=0;i<Bimp.drr.size();i++) {  
                    Message message = mHandler.obtainMessage();  
                    message.what = 1;  
                    String path = Bimp.drr.get(i);  
                    Bitmap bm = Bimp.revitionImageSize(path); 
                    Logs.d("-=-=-=-=-=-", bm+"");
                    String paths = FileUtils.saveBitmap(path, bm);  
                    message.obj = paths;  
                    mHandler.sendMessage(message);  
                }
                
                // With no pictures, a message with a null obj still reaches the handler, so
                // picCount is reset and the adapter refreshes.
                if(Bimp.drr.size()==0){
                	mHandler.sendEmptyMessage(1);
                }
            }  
        });  
	}
	
	/**
	 * Runs on the main thread. The publish button is enabled and the adapter refreshed only when
	 * the count of saved paths matches Bimp.drr; for example with 3 pictures the third message
	 * brings paths to size 3 and triggers both.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {  
	    	switch (msg.what) {
				case 1:  
				   String p = (String)msg.obj;
				   // A null or empty path is skipped, so the empty-selection message from
				   // loading() adds nothing but still updates the count below.
				   if(!TextUtils.isEmpty(p)){
					   paths.add(p);
					   pics.setVisibility(View.VISIBLE);
					   bv.setList(paths.size());
					   if(paths.size()==Bimp.drr.size()){
						   tvRight.setEnabled(true);
						   tvRight.setTextColor(getResources().getColor(R.color.white));
					   }
				   }
				 BaseApplication.picCount = paths.size();
				if(paths.size()==Bimp.drr.size()){
			    	tvRight.setEnabled(true);
			    	tvRight.setTextColor(getResources().getColor(R.color.white));
			    }	
				if(paths.size() == Bimp.drr.size() || Bimp.drr.size() == 0){
					picAdapter.notifyDataSetChanged();
				}
			    break;
			}
	       
	    }  
	};
	
	
	
	
	
	/**
	 * For CODE_ENLA_RESULT the button is disabled first, so it stays off until the handler sees
	 * every reloaded picture; a picker result simply reloads.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if(requestCode == CODE_PIC && resultCode == RESULT_OK){
				loading();
				return;
			}else if(requestCode == CODE_ENLA_RESULT && resultCode == RESULT_OK){
				tvRight.setEnabled(false);
				tvRight.setTextColor(getResources().getColor(R.color.gray));
				loading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	
	/**
	 * Bimp.drr and picCount are static, so clearing them here stops the next post screen from
	 * starting with this screen's pictures.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.picCount = 0;
		Bimp.drr.clear();
	}

	@Override
	public void onFailure() {
	}

	/**
	 * On success the local record whose id is in result.result is removed from the store it went
	 * into, and a broadcast tells other screens to refresh; an action other than addDynamic.action
	 * finishes the screen.
	 */
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if("addDynamic.action" == result.action){
			if("1".equals(result.code)){
				if(postType==1){
					dao.deleteCache((String)result.result);
					this.sendBroadcast(new Intent("trendsdata"));
				}else if(postType==2){
					circleDao.deleteCircle((String)result.result);
					this.sendBroadcast(new Intent("action_send_circle_ok"));
				}else{
					dao.deleteCache((String)result.result);
					this.sendBroadcast(new Intent("trendsdata"));
				}
				dao.deleteCache((String)result.result);
				this.sendBroadcast(new Intent("trendsdata"));
			}
		}else{
			this.finish();
		}
	}
	
	 
	private byte[] pic;
	
	/**
	 * Reads the stream in 1024-byte chunks until read returns -1, then closes the buffer and the
	 * input stream and returns every byte read.
	 */
	public byte[] readStream(InputStream in) throws Exception{
		byte[] buffer =new byte[1024];
		int len=-1;
		ByteArrayOutputStream outStream =new ByteArrayOutputStream();
		while((len=in.read(buffer))!=-1){
			outStream.write(buffer, 0, len);
		}
		byte[] data=outStream.toByteArray();
		outStream.close();
		in.close();
		return data;
	}
	

	
	/**
	 * Returns null for null bytes; otherwise it decodes the whole array, using opts only when they
	 * are given.
	 */
	public Bitmap getPicFromBytes(byte[] bytes,BitmapFactory.Options opts)  {  
        if (bytes != null) {  
            if (opts != null) {  
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);  
            } else {  
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
            }  
        } else {  
            return null;  
        }  
    }  
	
	
	
	/**
	 * The button is disabled at the start; empty text with no pictures, or text longer than 5000
	 * characters after trimming, only shows a toast and sends nothing.
	 */
	private void PostDynamic() {
		try {
			tvRight.setEnabled(false);
			content = tv_info.getText().toString().trim();
			if(TextUtils.isEmpty(content)&&paths.size()==0){
				ToastUtil.showToast(this, "请输入内容");
				return;
			}else{
				if(content.length()>5000){
					ToastUtil.showToast(this, "字数长度超限");
				}else{
					
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    inputMethodManager.hideSoftInputFromWindow(tv_info.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				    
					
					
					// The write order fixes the body layout: uid, the type byte, forward id,
					// content, source, source text, the picture count as a string, then "jpg" plus
					// the file bytes for each picture, and last the generated id.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
					// Album posts get type 3 only here at send time, since onCreate leaves
					// postType at 1 for flag 5.
					if(fromFlag == 5){
						postType = 3;
					}
					baos.write(PFOutPutStream.writeByte(postType));
					baos.write(PFOutPutStream.writeString(forwardId+""));
					baos.write(PFOutPutStream.writeString(content));
					baos.write(PFOutPutStream.writeString(from+""));
					baos.write(PFOutPutStream.writeString(fromTip));
					baos.write(PFOutPutStream.writeString(this.paths.size()+""));
					for(int i=0;i<paths.size();i++){
						pic = AllUtils.getBytesFromFile(new File(paths.get(i)));
						Logs.d("-=-=-=-=-=-byt[]",pic+"");
						baos.write(PFOutPutStream.writeString("jpg"));
						baos.write(PFOutPutStream.writeByteStream(pic));
						Logs.e(paths.get(i)+"上传成功");
					}
					// The same id is sent to the server and saved in the local record, so onResult
					// can delete that record from the id the server returns.
					final String dynamicId = AllUtils.getId();
					baos.write(PFOutPutStream.writeString(dynamicId));					
					new PostDynamicServer(this,baos.toByteArray(),
							"addDynamic.action",this).execute();
					DynamicInfo info= new DynamicInfo();
					info.setForwardId(forwardId+"");
					info.setContent(content);
					info.setSource(from+"");
					info.setSourcetext(fromTip);
					info.setDid(dynamicId);
					info.setPostType(postType);
					info.setPiccount(paths.size());
					info.setHeadpic(sp.getString("url",""));
					info.setUsername(sp.getString("nickName",""));
					info.setPraiseNum(0);
					info.setCommentNum(0);
					info.setForwardNum(0);
					// Creation time is stored in seconds, e.g. 1700000000123 ms becomes
					// "1700000000".
					info.setCtime((System.currentTimeMillis()/1000L)+"");
					info.setYwid(sp.getString("uid","0"));
					// Joins the paths with commas and no trailing comma, e.g. ["a.jpg","b.jpg"]
					// gives "a.jpg,b.jpg"; no pictures gives "".
					String ps = "";
					for(int j = 0;j<paths.size();j++){
						if(j!=paths.size()-1){
							ps += paths.get(j)+",";
						}else{
							ps += paths.get(j);
						}
					}
					info.setPic(ps);
					// Circle posts go into CircleDao as a Circle and trigger a broadcast; types 1
					// and 3 go into the dynamic cache.
					if(postType==1){
						dao.insert(info);
					}else if(postType==2){
						circleDao.insertCircle(2, dynamic2Circle(info));
						this.sendBroadcast(new Intent("action_send_circle"));
					}else{
						dao.insert(info);
					}
					this.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the shared fields, sets page "2" and attaches empty comment and praise lists.
	 */
	private Circle dynamic2Circle(DynamicInfo info){
		Circle c =new Circle();
		c.setCommentNum(info.getCommentNum());
		c.setContacts(info.getContacts());
		c.setContent(info.getContent());
		c.setCtime(info.getCtime());
		c.setDid(info.getDid());
		c.setHeadpic(info.getHeadpic());
		c.setPic(info.getPic());
		c.setPiccount(info.getPiccount());
		c.setPraiseNum(info.getPraiseNum());
		c.setSex(info.getSex()+"");
		c.setCtimeStr(info.getCtimeStr());
		c.setSource(info.getSource());
		c.setSourcetext(info.getSourcetext());
		c.setToppic(info.getToppic());
		c.setUsername(info.getUsername());
		c.setUtime(info.getUtime());
		c.setUtypes(info.getUtypes());
		c.setUuid(info.getUuid());
		c.setV(info.getV());
		c.setYwid(info.getYwid());
		c.setSendStatus(info.getSendStatus());
		c.setZanStatus(info.getZanStatus());
		c.setPage("2");
		c.setComments(new ArrayList<>());
		c.setPraises(new ArrayList<>());
		return c;
	}
	
	//bottomview 表情回调
	@Override
	public void callBack(String content, int positon) {
		// The text and cursor are read before any change, because initShowExp rebuilds the whole
		// field from them.
		String str = tv_info.getText().toString();
		int index = tv_info.getSelectionStart();
		if(positon == 23){//删除
			if(!TextUtils.isEmpty(str)){
				// endLen is the count of characters removed before the cursor, and the cursor is
				// then placed at index minus endLen.
				int endLen = AllUtils.getSubExpression(str, index);
				String reStr = AllUtils.getSubStr(str, index, endLen);
				initShowExp("", reStr, index-endLen);
			}
		}else{
			initShowExp(content, str, index);
		}
	}
	
	
	private void initShowExp(String content,String str,int index){
		StringBuilder sb=new StringBuilder();
		sb.append(str);
		// A cursor outside the text, for example -1 or past the end of the text, makes the
		// content go at the end.
		if(index>=0&&index<str.length()){
			sb.insert(index, content);
		}else{
			sb.append(content);
		}
		// The whole text is re-parsed into smiley spans each time, so spans stay correct after an
		// insert or delete anywhere in the text.
		Spannable span = ExParser.getInstance(this).addSmileySpans(sb.toString());
		tv_info.setText(span);
		Editable etable = tv_info.getText();
		// The cursor lands right after the inserted content, e.g. "ab" with "[x]" at index 1 gives
		// "a[x]b" and cursor 4; a negative index counts as 0.
		index = index < 0?0:index;
		Selection.setSelection(etable, content.length()+index);
	}

	/**
	 * MobclickAgent.onResume and onPause are paired in the resume and pause callbacks so the
	 * analytics library can time visits to this screen.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	
	
}
