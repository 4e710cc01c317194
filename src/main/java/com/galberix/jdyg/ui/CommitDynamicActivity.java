/*
 * Composes a comment on a post, or a reply inside a post's detail view, and can also repost the
 * post in the same step. The post, list position, mode (`opid`) and optional target comment come
 * from the intent. Send builds byte payloads with `PFOutPutStream` and starts one or two server
 * requests. `onResult` waits for the needed replies before it closes the screen. The `ButomView`
 * callback inserts or removes text at the cursor with smiley spans.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CommitDynamicServer;
import com.galberix.jdyg.server.RetweetDynamicServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ButtomView;

import java.io.ByteArrayOutputStream;

public class CommitDynamicActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener, ButtomView.ContentCallBack {
	/**
	 * Returned as the result code in place of RESULT_OK, so callers must match on 1000.
	 */
	private static final int COMMIT_CODE = 1000; // 发送评论
	private EditText tv_info = null;
	private ButtomView bv;
	private ImageView iv_select = null;// 转发

	/**
	 * 1 when the repost box is checked, otherwise 0. The value decides whether a repost is sent
	 * and how many replies `onResult` waits for.
	 */
	private int isselect = 0;

	private DynamicInfo cinfo;
	private int position;

	private static String opid; // dynamic 表示评论, detail 表示从详情里面回复
	private DynamicInfo replyinfo;// 回复的评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_commit);
		initHeader(CommitDynamicActivity.this, "取消", "发评论", "发送", this);
		initViews();
	}

	private void initViews() {
		cinfo = (DynamicInfo) getIntent().getSerializableExtra("commitdi");
		position = getIntent().getIntExtra("position", 0);
		opid = getIntent().getStringExtra("opid");
		replyinfo = (DynamicInfo) getIntent().getSerializableExtra("replydi");
		tv_info = (EditText) findViewById(R.id.commit_dynamic_info);
		bv = (ButtomView) findViewById(R.id.mcv_chat_below);
		bv.setCallBack(this);
		bv.setActivity(this, tv_info);
		tv_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					bv.gone();
				}
			}
		});
		iv_select = (ImageView) findViewById(R.id.commit_dynamic_isselect);
		iv_select.setOnClickListener(this);
		// A post whose `forwardId` is longer than one character is itself a repost. Its text is
		// prefilled as "||name:content" and the cursor goes to position 0, so new words go in
		// front of the quoted chain.
		if (cinfo != null) {
			if (cinfo.getForwardId() != null
					&& cinfo.getForwardId().length() > 1) {
				String str = "||"+cinfo.getUsername() + ":" + cinfo.getContent();
				Spannable spn = ExParser.getInstance(this).addSmileySpans(str);
				tv_info.setText(spn);
			} else {
				tv_info.setHint("请输入评论....");
			}
			tv_info.requestFocus();
			Editable etable = tv_info.getText();
			Selection.setSelection(etable,0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			AllUtils.closeKey(this);
			finish();
			break;

		case R.id.tv_top_bar_right:
			try {
				// 未输入任何内容不能提交
				String content = tv_info.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToast(CommitDynamicActivity.this, "请输入评论内容");
					return;
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(tv_info.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// 如果是评论
				if ("dynamic".equals(opid)) {
					String dynamicId = cinfo.getDid(); // 动态id
					String toid = cinfo.getYwid(); // 动态主人id
					// "0" as the parent id makes this a top-level comment on the post.
					String pid = "0"; // 动态父id
					baos.write(PFOutPutStream.writeString(sp.getString("uid",
							"0"))); // 评论人id
					baos.write(PFOutPutStream.writeString(toid));

					baos.write(PFOutPutStream.writeString(dynamicId));
					baos.write(PFOutPutStream.writeString(pid)); // 父评论id
					baos.write(PFOutPutStream.writeString(content)); // 内容
					new CommitDynamicServer(CommitDynamicActivity.this,
							baos.toByteArray(), "addComment.action",
							CommitDynamicActivity.this).execute();
					baos = null;
				}

				// 如果是详情中回复
				if ("detail".equals(opid)) {
					String dynamicId = cinfo.getDid(); // 动态id
					String fid;
					String did;
					// If a comment was tapped, the reply goes to that commenter with that comment
					// as the parent. Otherwise it goes to the post owner as a top-level comment.
					if (replyinfo != null) {
						fid = replyinfo.getOp_ywidf(); // 要回复的评论人ywid
						did = replyinfo.getOp_did(); // 父评论ID
					} else {
						fid = cinfo.getYwid();
						did = "0";
					}

					baos.write(PFOutPutStream.writeString(sp.getString("uid",
							"0"))); // 评论人id
					baos.write(PFOutPutStream.writeString(fid));

					baos.write(PFOutPutStream.writeString(dynamicId));
					baos.write(PFOutPutStream.writeString(did)); // 父评论id
					baos.write(PFOutPutStream.writeString(content)); // 内容
					new CommitDynamicServer(CommitDynamicActivity.this,
							baos.toByteArray(), "addComment.action",
							CommitDynamicActivity.this).execute();
				}
				// Reuses the typed comment as the repost text. If the post is itself a repost, the
				// source is the id of the post it reposted, so the source chain points at the
				// first post.
				if (isselect == 1) { // 同时请求转发
					String retweetText = "" + this.tv_info.getText();
					Byte type = 1;
					String forwardID = cinfo.getDid();
					String source = "1"; // 来源
					String sourcetext;
					DynamicInfo olddy = cinfo.getRetweetInfo();
					if (olddy != null) {
						sourcetext = olddy.getDid();
					} else {
						sourcetext = forwardID;
					}
					String piccount = "0";

					ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
					baos1.write(PFOutPutStream.writeString(sp.getString("uid",
							"0"))); // 评论人id
					// Type 1 is written as a single byte, unlike the other fields, which are
					// written as strings.
					baos1.write(PFOutPutStream.writeByte(type.byteValue()));
					baos1.write(PFOutPutStream.writeString(forwardID));
					baos1.write(PFOutPutStream.writeString(retweetText));
					baos1.write(PFOutPutStream.writeString(source));
					baos1.write(PFOutPutStream.writeString(sourcetext));
					baos1.write(PFOutPutStream.writeString(piccount));
					new RetweetDynamicServer(CommitDynamicActivity.this,
							baos1.toByteArray(), "addDynamic.action",
							CommitDynamicActivity.this).execute();
				}
				// This runs right after the requests start, without waiting for onResult. The screen
				// closes in onResult, so the result it sets reaches the caller.
				Intent action = new Intent("notiftrendcount");
				action.putExtra("type", 2);
				action.putExtra("pos", position);
				sendBroadcast(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.commit_dynamic_isselect:
			isselect = isselect == 0 ? 1 : 0;
			if (isselect == 1) {
				iv_select.setImageResource(R.drawable.checked);
			} else {
				iv_select.setImageResource(R.drawable.uncheck);
			}
			break;
		}
	}

	@Override
	public void onFailure() {
	}

	/**
	 * Set as replies arrive. A comment reply counts whatever its code, but a repost reply counts
	 * only with code "1".
	 */
	private boolean COMMIT_END_FLAG = false;
	private boolean RETWEET_END_FLAG = false;

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		Logs.e("========="+result.action);
		Intent it = new Intent();
		if ("addComment.action".equals(result.action)) {
			COMMIT_END_FLAG = true;
		}
		if ("addDynamic.action".equals(result.action)
				&& "1".equals(result.code)) {
			RETWEET_END_FLAG = true;
		}
		// With no repost, the first reply closes the screen. With a repost, both flags must be
		// set. A failed repost leaves the screen open.
		if ((COMMIT_END_FLAG && RETWEET_END_FLAG) || isselect == 0){
			// Replies in detail mode return no data, only the code.
			if(!"detail".equals(opid)){
				it.putExtra("result", result.result.toString());
				it.putExtra("position", position);
			}
			this.setResult(COMMIT_CODE, it);
			finish();
		}
	}

	@Override
	public void callBack(String content, int position) {
		String str = tv_info.getText().toString().trim();
		int index = Math.min(tv_info.getSelectionStart(), str.length());
		// Position 23 inserts nothing. Instead, `getSubExpression` gives a length `endLen` before
		// the cursor, `getSubStr` cuts it out, and the cursor moves back by `endLen`.
		if (position == 23) {
			if (!TextUtils.isEmpty(str)) {
				int endLen = AllUtils.getSubExpression(str, index);
				str = AllUtils.getSubStr(str, index, endLen);
				initExp("", str, index - endLen);
			}
		} else {
			initExp(content, str, index);
		}
	}

	private void initExp(String content, String str, int index) {
		// The text is trimmed before this call and `index` is clamped to its length. An index at
		// or past the end appends. For example, "abc" with "X" at index 1 gives "aXbc" and puts
		// the cursor at 2.
		StringBuilder sb = new StringBuilder();
		sb.append(str);
		if (index >= 0 && index < str.length()) {
			sb.insert(index, content);
		} else {
			sb.append(content);
		}
		Spannable span = ExParser.getInstance(this).addSmileySpans(
				sb.toString());
		tv_info.setText(span);
		tv_info.requestFocus();
		Editable etable = tv_info.getText();
		Selection.setSelection(etable, content.length() + index);
	}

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
