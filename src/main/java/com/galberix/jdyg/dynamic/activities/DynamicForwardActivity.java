/*
 * Forwards a dynamic, optionally with the user's own text, through DynamicEngine. init previews
 * the "forwardDynamic" extra, showing its first image and its text with emoticons, and for a
 * forward of a forward it pre-fills the edit box with the earlier text. doSend posts with
 * isRequesting set, and mHandler clears the flag and, on success, broadcasts list and detail
 * refreshes before closing.
 */
package com.galberix.jdyg.dynamic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.ExpressionView;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.http.YebanDialogInterface;

/**
 * 转发动态界面
 */
public class DynamicForwardActivity extends BaseActivity {
/**
 * Code the handler treats as success; 10011 is a server failure and 10005 a network failure.
 */
private final int DYNAMIC_FORWARD_SUCCESS = 10010;//动态转发成功
	
	private EditText etContent;//输入框
	private ExpressionView expressionView;//表情图片gridview
	private NetworkImageView ivImage;//转发动态的图片
	private TextView tvContent;//转发动态的内容
	
	private DynamicInfo forwardDynamic;//被转发的动态
	/**
	 * Blocks a second send until the handler has seen a result.
	 */
	private boolean isRequesting = false;//是否正在请求
	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_dynamic_forward);
	}

	@Override
	protected void findViewByIds() {
		etContent = (EditText) findViewById(R.id.et_dynamic_forward_content);
		expressionView = (ExpressionView) findViewById(R.id.ll_expression_view);
		expressionView.setEdit(etContent);
		ivImage = (NetworkImageView) findViewById(R.id.iv_dynamic_forward_image);
		tvContent = (TextView) findViewById(R.id.tv_dynamic_forward_content);
	}

	@Override
	protected void setListeners() {
		etContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expressionView.setVisibility(View.GONE);
			}});
		ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putInt("index", 0);
				// The viewer gets the whole comma-separated pic string with index 0, so it opens
				// on the image shown in the preview.
				data.putSerializable("imageUri", forwardDynamic.getPic());
				startActivity(ImageShowActivity.class, data);
			}
		});
	}

	@Override
	protected void init() {
		// init writes to ivImage, tvContent and etContent, so the views must already have been
		// found.
		forwardDynamic = (DynamicInfo) getIntent().getSerializableExtra("forwardDynamic");
		if(forwardDynamic != null){
			// Both a positive count and a non-empty string are needed, and only the first entry is
			// shown, e.g. "a.jpg,b.jpg" shows a.jpg.
			if(forwardDynamic.getPiccount() > 0 && !StringUtil.isEmpty(forwardDynamic.getPic())){
				String imageUri = forwardDynamic.getPic().split(",")[0];
				ivImage.setImageUri(imageUri);
				ivImage.setVisibility(View.VISIBLE);
			}else{
				ivImage.setVisibility(View.GONE);
			}
			Spannable content = ExParser.getInstance(mContext).addSmileySpans(forwardDynamic.getContent());
			tvContent.setText(content);
			/** 如果转发的是转发的一条动态 (两个都不为空说明转发的是转发)*/
			if(forwardDynamic.getForwardId() != null && forwardDynamic.getRetweetInfo() != null){
				String forwardInfo = "\n||"+forwardDynamic.getOp_nickName()+":"+forwardDynamic.getContent();
				Spannable ifs = ExParser.getInstance(mContext).addSmileySpans(forwardInfo);
				etContent.setText(ifs);
			}
		}
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DYNAMIC_FORWARD_SUCCESS:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "转发成功", true);
				// msg.obj carries the new forward's id, which becomes op_did of the broadcast
				// record.
				refreshData(msg.obj.toString());

				finish();
				break;
			case 10011:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), msg.obj != null ? msg.obj.toString() : "转发失败", false);
				break;
			case 10005:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "请检查您的网络状况!");
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, and that does
			// nothing for a plain Handler.
			return false;
		}});
	
	private void refreshData(String dynamicId) {
		//被转发动态界面刷新广播
		Intent listIntent = new Intent(Action.REFRESH_DYNAMIC_LIST);
		// Type 3 marks a forward; forwardNum is raised by one locally so lists can update without
		// reloading, e.g. 2 becomes 3.
		listIntent.putExtra("type", 3);
		forwardDynamic.setForwardNum(forwardDynamic.getForwardNum()+1);
		listIntent.putExtra("dynamic", forwardDynamic);
		sendBroadcast(listIntent);
		
		Intent infoIntent = new Intent(Action.REFRESH_DYNAMIC_INFO);
		infoIntent.putExtra("type", 3);
		// Local record of the forward for the detail screen, built from stored profile values; its
		// text is read from the box again at this moment and trimmed.
		DynamicInfo info = new DynamicInfo();
		info.setOp_did(dynamicId);
		info.setDid(forwardDynamic.getDid());
		info.setOp_ywidf(mSp.getString("uid", ""));
		info.setOp_name(mSp.getString("nickName", ""));
		info.setOp_head(mSp.getString("url", ""));
		info.setCtime(System.currentTimeMillis()+"");
		info.setCtimeStr("刚刚");
		info.setOp_content(etContent.getText().toString().trim());
		infoIntent.putExtra("dynamic", info);
		sendBroadcast(infoIntent);
	}
	
	/**
	 * 点击键盘按钮
	 * */
	public void doKeybord(View v) {
		ActivityUtil.toggleKeyboard(mContext);
		expressionView.setVisibility(View.GONE);

	}

	/**
	 * 点击表情按钮
	 * */
	public void doExpression(View v) {
		ActivityUtil.closeKeyboard(mContext);
		if (expressionView.getVisibility() == View.VISIBLE) {
			expressionView.setVisibility(View.GONE);
		} else {
			expressionView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击发送按钮
	 * */
	public void doSend(View v) {
		if(!isRequesting && forwardDynamic != null){
			LoadingDialog.showDialog(mContext);
			isRequesting = true;
			DynamicEngine mEngine = new DynamicEngine(mContext, Url.forwardDynamic, mHandler);
			// The second id is the retweeted dynamic's id when the target is itself a forward,
			// otherwise the target's own id, so a forward of a forward points at the same
			// original. The text is sent untrimmed and may be empty.
			mEngine.setForwardDynamicParams(forwardDynamic.getDid(), 
					forwardDynamic.getRetweetInfo() == null ? forwardDynamic.getDid() : forwardDynamic.getRetweetInfo().getDid(), 
					etContent.getText().toString(), forwardDynamic.getChannelId());
			mEngine.sendRequest();
		}
	}
	
	/** 评论 **/
	@SuppressWarnings("unused")
	protected void comment(){
		// Posts the box text as a comment addressed to the forwarded dynamic's author with an
		// empty reply id; the null handler means no result comes back here.
		DynamicEngine mEngine = new DynamicEngine(mContext, Url.addComment, null);
		String toUserId = forwardDynamic.getYwid();//被评论者用户的ID
		String replayDynamicId = "";//评论动态的ID
		
		mEngine.setAddCommentParams(forwardDynamic.getDid(), toUserId, replayDynamicId, etContent.getText().toString().trim());
		mEngine.sendRequest();
	}
	
	/**
	 * 点击左上角按钮
	 * */
	public void doBack(View v) {
		// Leaving with typed text asks for confirmation, and only choice 0, 确定, closes the screen.
		if(StringUtil.isEmpty(etContent.getText().toString().trim())){
			finish();
		}else{
			AllUtils.getPopDialog(this, new YebanDialogInterface() {

				@Override
				public void itemClick(int pos) {
					if (pos == 0) {
						ActivityUtil.closeKeyboard(mContext);
						finish();
					}
				}
			}, new String[] { "确定", "取消" }, "退出编辑", -1);
		}
	}

	/**
	 * 点击back按钮
	 * */
	public void onBackPressed() {
		// Back first closes an open emoticon panel, so a second press is needed to leave.
		if (expressionView.getVisibility() == View.VISIBLE) {
			expressionView.setVisibility(View.GONE);
		} else {
			if (StringUtil.isEmpty(etContent.getText().toString().trim())) {
				finish();
			} else {
				AllUtils.getPopDialog(this, new YebanDialogInterface() {

					@Override
					public void itemClick(int pos) {
						if (pos == 0) {
							ActivityUtil.closeKeyboard(mContext);
							finish();
						}
					}
				}, new String[] { "确定", "取消" }, "退出编辑", -1);
			}
		}

	}
	
	public void finish(){
		// Closing the keyboard here covers every exit, including the handler's success branch.
		ActivityUtil.closeKeyboard(mContext);
		super.finish();
	}
}
