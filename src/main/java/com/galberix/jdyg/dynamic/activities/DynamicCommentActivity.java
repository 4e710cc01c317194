/*
 * Composes a comment on a dynamic, or a reply to one of its comments, and posts it through
 * DynamicEngine. init takes the target from the "commentDynamic" extra and the optional comment
 * being answered from "replyDynamic". doSend builds the text, sets isRequesting and sends.
 * mHandler receives the result code, clears the flag and, on success, broadcasts list and detail
 * refreshes before closing. The content field carries the sent text from doSend to refreshData.
 */
package com.galberix.jdyg.dynamic.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.ExpressionView;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;

/**
 * 评论动态界面
 */
public class DynamicCommentActivity extends BaseActivity {
	/**
	 * Code the handler treats as success; it treats 10011 as a server failure and 10005 as a
	 * network failure.
	 */
	private final int DYNAMIC_COMMENT_SUCCESS = 10010;//动态评论成功
	
	private EditText etContent;
	private ExpressionView expressionView;
	
	private DynamicInfo commentDynamic;//被评论的动态
	private DynamicInfo replyDynamic;//回复dynamic
	/**
	 * Blocks a second send until the handler has seen a result.
	 */
	private boolean isRequesting = false;//是否正在请求
	
	/**
	 * Text as built for sending, including any reply prefix; refreshData reuses it for the local
	 * copy of the new comment.
	 */
	private String content;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_dynamic_comment);
	}

	@Override
	protected void findViewByIds() {
		etContent = (EditText) findViewById(R.id.et_dynamic_comment_content);
		expressionView = (ExpressionView) findViewById(R.id.ll_expression_view);
		expressionView.setEdit(etContent);
	}

	@Override
	protected void setListeners() {
		etContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expressionView.setVisibility(View.GONE);
			}});
	}

	@Override
	protected void init() {
		commentDynamic = (DynamicInfo) getIntent().getSerializableExtra("commentDynamic");
		// Null when commenting directly on the dynamic instead of replying to a comment.
		replyDynamic = (DynamicInfo) getIntent().getSerializableExtra("replyDynamic");
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DYNAMIC_COMMENT_SUCCESS:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "评论成功", true);
				// msg.obj carries the new comment's id, which becomes op_did of the broadcast
				// record.
				refreshData(msg.obj.toString());
				finish();
				break;
			case 10011:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), msg.obj != null ? msg.obj.toString() : "评论失败", false);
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
		//被评论动态界面刷新广播
		Intent listIntent = new Intent(Action.REFRESH_DYNAMIC_LIST);
		// Type 4 marks a comment; the count is raised by one locally so lists can update without
		// reloading, e.g. 5 comments become 6.
		listIntent.putExtra("type", 4);
		commentDynamic.setCommentNum(commentDynamic.getCommentNum()+1);
		listIntent.putExtra("dynamic", commentDynamic);
		sendBroadcast(listIntent);
		
		Intent infoIntent = new Intent(Action.REFRESH_DYNAMIC_INFO);
		infoIntent.putExtra("type", 4);
		// A comment record built from the stored user profile, stamped with the current time and
		// labelled 刚刚, so the detail screen can insert it without fetching.
		DynamicInfo info = new DynamicInfo();
		info.setOp_did(dynamicId);
		info.setDid(commentDynamic.getDid());
		info.setOp_ywidf(mSp.getString("uid", ""));
		info.setOp_name(mSp.getString("nickName", ""));
		info.setOp_head(mSp.getString("url", ""));
		info.setCtime(System.currentTimeMillis()+"");
		info.setCtimeStr("刚刚");
		info.setOp_content(content);
		if(replyDynamic != null){
			info.setOp_tusername(replyDynamic.getOp_name());
			info.setOp_ywidt(replyDynamic.getOp_ywidf());
		}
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
	 * 验证函数
	 * */
	private boolean check() {
		boolean reasult = true;
		// Text made only of whitespace counts as empty.
		if (StringUtil.isEmpty(etContent.getText().toString().trim())) {
			Toast.show(mContext, "请输入评论内容!");
			reasult = false;
		}
		return reasult;
	}

	/**
	 * 点击发送按钮
	 * */
	public void doSend(View v) {
		// Does nothing if a request is already in flight, the text is empty, or no target was
		// passed.
		if(!isRequesting && check() && commentDynamic != null){
			LoadingDialog.showDialog(mContext);
			isRequesting = true;
			DynamicEngine mEngine = new DynamicEngine(mContext, Url.addComment, mHandler);
			String toUserId = commentDynamic.getYwid();//被评论者用户的ID
			String replayDynamicId = "";//评论动态的ID
			
			content = etContent.getText().toString();
			// A reply goes to the author of the comment being answered and carries that comment's
			// id. The text gets a "回复@name:" prefix and a trailing newline, e.g. name A and text
			// hi give "回复@A:hi\n", which the trim below sends as "回复@A:hi".
			if(replyDynamic != null){
				toUserId = replyDynamic.getOp_ywidf();
				replayDynamicId = replyDynamic.getOp_did();
				String forwardInfo = "回复@"+replyDynamic.getOp_name() + ":";
				content = forwardInfo + content+"\n";
			} 
			mEngine.setAddCommentParams(commentDynamic.getDid(), toUserId, replayDynamicId, content.trim());
			mEngine.sendRequest();
		}
	}
	
	/** 评论并转发动态 **/
	@SuppressWarnings("unused")
	protected void forward(){
		// Posts with a null handler, so no result comes back to this screen.
		DynamicEngine mEngine = new DynamicEngine(mContext, Url.forwardDynamic, null);
		
		String content = etContent.getText().toString();
		/** 如果转发的是转发的一条动态 */
		if(commentDynamic.getForwardId() != null && commentDynamic.getRetweetInfo() != null){
			String forwardInfo = "\n||"+commentDynamic.getUsername()+":"+commentDynamic.getContent();
			content += forwardInfo;
		}
		/** 如果是回复某条评论，附上该评论内容 */
		if(replyDynamic != null){
			String forwardInfo = "\n||"+replyDynamic.getOp_name()+":"+replyDynamic.getOp_content();
			content += forwardInfo;
		}
		// The second id is the retweeted dynamic's id when there is one, otherwise the target's
		// own.
		mEngine.setForwardDynamicParams(commentDynamic.getDid(), 
				commentDynamic.getRetweetInfo() == null ? commentDynamic.getDid() : commentDynamic.getRetweetInfo().getDid(), 
				content, commentDynamic.getChannelId());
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
