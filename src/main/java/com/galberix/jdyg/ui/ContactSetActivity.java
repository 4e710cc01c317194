/*
 * Shows the settings screen for one contact, whose id arrives as the "ywid" extra: switches for
 * refusing messages and muting notifications, and entries for remark, report, message history,
 * clearing history and unfollowing. On creation it asks the server for the current switch states.
 * Each switch flip writes the local conversation record and posts the new value to the server.
 * Unfollowing posts to a separate action. Every server reply comes back through onResult, which
 * dispatches on the action name, and results passed back to the caller carry a "utype" code saying
 * what changed.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.db.dao.ContactorDao;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CancleAttentionServer;
import com.galberix.jdyg.server.ContactorMsgSetting;
import com.galberix.jdyg.server.QueryContactorStateServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.SlipButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/***
 * 联系人信息设置
 * 
 *
 */
public class ContactSetActivity extends BaseActivity implements View.OnClickListener,BaseDataService.DataServiceResponder{
	private RelativeLayout tip,refuse,pullBlack,findMsg,clearMsg,remark;
	private SlipButton slRefuse,slMsg;
	/**
	 * ywid is the contact id sent in every request here; toName is the display name, which is
	 * replaced after the remark screen returns a new one.
	 */
	private String ywid,toName;
	/**
	 * Taken from the "content" extra; when it is null, initViews leaves the unfollow button and
	 * remark row as the layout defines them.
	 */
	private UserInfo info;
	private ConversationDao dao;
	private Button cancleAtt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactset);
		dao=new ConversationDao();
		initHeader(this, "", "联系人设置", null, this);
		ywid=getIntent().getStringExtra("ywid");
		toName=getIntent().getStringExtra("toname");
		info=(UserInfo) getIntent().getSerializableExtra("content");
		initViews();
		queryState();
	}
	/***
	 * 初始化views
	 */
	private void initViews(){
		tip=(RelativeLayout) findViewById(R.id.rl_set_msg_tip);
		remark=(RelativeLayout) findViewById(R.id.rl_set_remark);
		remark.setOnClickListener(this);
		tip.setOnClickListener(this);
		refuse=(RelativeLayout) findViewById(R.id.rl_set_refuse);
		refuse.setOnClickListener(this);
		slRefuse=(SlipButton) findViewById(R.id.refuse_switcher);
		// For both switches, checked maps to 0 and unchecked to 1, and the same value goes to the
		// local record and to the server request, matching doresuse where 0 blocks and 1 receives.
		slRefuse.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if(CheckState){
					//开
					dao.updateIsRefuse(0, ywid);
					doresuse(0, "reject");
				}else{
					//关
					doresuse(1, "reject");
					dao.updateIsRefuse(1, ywid);
				}
			}
		});
		slMsg=(SlipButton) findViewById(R.id.msg_switcher);		
		slMsg.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if(CheckState){
					dao.updateIsNotify(0, ywid);
					//开
					doresuse(0, "sound");
				}else{
					dao.updateIsNotify(1, ywid);
					//关
					doresuse(1, "sound");
				}
			}
		});
		pullBlack=(RelativeLayout) findViewById(R.id.rl_set_pull_black);
		pullBlack.setOnClickListener(this);
		findMsg=(RelativeLayout) findViewById(R.id.rl_set_find_msg_log);
		findMsg.setOnClickListener(this);
		clearMsg=(RelativeLayout) findViewById(R.id.rl_set_clear_msg_log);
		clearMsg.setOnClickListener(this);
		cancleAtt=(Button) findViewById(R.id.btn_cancle_attention);
		cancleAtt.setOnClickListener(this);
		// "Y" or "G" shows both the unfollow button and the remark row, "F" shows only the remark
		// row, and any other value hides both.
		if(info!=null){
			if("Y".equals(info.getContacts())||"G".equals(info.getContacts())){
				cancleAtt.setVisibility(View.VISIBLE);//取消关注
				remark.setVisibility(View.VISIBLE);
			}else if("F".equals(info.getContacts())){
				cancleAtt.setVisibility(View.GONE);//取消关注
				remark.setVisibility(View.VISIBLE);
			}else{
				cancleAtt.setVisibility(View.GONE);//取消关注
				remark.setVisibility(View.GONE);
			}
		}
	}
	/***
	 * 查询状态
	 */
	private void queryState(){
		// The request body is the uid from preferences (empty string if none is stored) followed
		// by ywid, each encoded by PFOutPutStream.writeString; the reply is handled under
		// "queryUserBlackList.action" in onResult.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream
					.writeString(ywid));
			new QueryContactorStateServer(this, baos.toByteArray(),
					"queryUserBlackList.action", this).execute();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	/***
	 * 1表示接收，0表示屏蔽
	 * @param state
	 */
	private void doresuse(int state,String type){
		// Fields go in the order uid, ywid, type ("reject" or "sound"), then state as a decimal
		// string. The reply is not acted on, so the switch and local record keep the new value
		// whatever the server answers.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(ywid));
			baos.write(PFOutPutStream.writeString(type));
			baos.write(PFOutPutStream.writeString(state + ""));
			new ContactorMsgSetting(this, baos.toByteArray(),
					"addUserBlackList.action", this).execute();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.rl_set_remark:
			RemarkActivity.lanch(this, ywid, toName);
			break;
		case R.id.rl_set_pull_black://举报
			Intent report=new Intent(this,ReportActivity.class);
			report.putExtra("ywid", ywid);
			report.putExtra("flag", 9);
			startActivity(report);
			break;
		case R.id.rl_set_find_msg_log:
			// Opens the chat screen with an empty Conversation, action "msg" and type 1, using the
			// stored uid as sender and this contact as receiver.
			Intent frc=new Intent(this,ChatActivity.class);
			frc.putExtra("fromid", sp.getString("uid", ""));
			frc.putExtra("toid", ywid);
			frc.putExtra("conversation", new Conversation());
			frc.putExtra("toname", toName);
			frc.putExtra("action", "msg");
			frc.putExtra("type", 1);
			startActivity(frc);
			break;
		case R.id.rl_set_clear_msg_log:
			Intent intent=new Intent(this,ClearChatRecordActivity.class);
			intent.putExtra("content", ywid);
			startActivity(intent);
			break;
		case R.id.btn_cancle_attention:
			doCancle();
			break;	
		default:
			break;
		}
	}
	/***
	 * 取消关注
	 */
	private void doCancle(){
		// Sends the same two-field body as queryState to "cancelAtt.action"; the screen closes
		// only when onResult sees code "1".
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream
					.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream
					.writeString(ywid));
			new CancleAttentionServer(ContactSetActivity.this,  baos.toByteArray(),
					"cancelAtt.action", this).execute(); 
		} catch (IOException e) { 
			e.printStackTrace();	
		}
	}
	@Override
	public void onFailure() {
		
	}
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only code "1" is treated as success. For the state query, extra "0" turns the refuse
		// switch on and result "0" turns the message switch on; for example extra "1" with result
		// "0" leaves refuse off and notifications on.
		if("queryUserBlackList.action".equals(result.action)){
			if("1".equals(result.code)){
				if("0".equals(result.extra)){
					slRefuse.setCheck(true);
				}else{
					slRefuse.setCheck(false);
				}
				if("0".equals((String)result.result)){
					slMsg.setCheck(true);
				}else{
					slMsg.setCheck(false);
				}
			}
		}else if("addUserBlackList.action".equals(result.action)){
			if("1".equals(result.code)){
				
			}
		}else if("cancelAtt.action".equals(result.action)){
			if("1".equals(result.code)){
				// A reply of "F" is broadcast as "ctchange" type 2, anything else as "attchange"
				// type 1. The same intent becomes the activity result before the screen closes; the caller
				// reads "utype" (1 no relation left, 2 the other still follows).
				String rea=(String) result.result;
				if("F".equals(rea)){
					Intent intent=new Intent("ctchange");
					intent.putExtra("type", 2);
					intent.putExtra("ywid", ywid);
					sendBroadcast(intent);
					intent.putExtra("utype", 2);
					setResult(RESULT_OK,intent);
				}else{
					Intent intent=new Intent("attchange");
					intent.putExtra("type", 1);//取消关注
					intent.putExtra("ywid", ywid);
					sendBroadcast(intent);
					intent.putExtra("utype", 1);
					setResult(RESULT_OK,intent);
				}
				finish();
			}
		}else if("deleteAtt.action".equals(result.action)){
			if("1".equals(result.code)){
				Intent intent=new Intent("attchange");
				intent.putExtra("type", 1);//取消关注
				intent.putExtra("ywid", ywid);
				sendBroadcast(intent);
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can track when this screen is
		// shown.
		MobclickAgent.onResume(this);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 with RESULT_OK is handled. The new name arrives as "name", is
		// broadcast app-wide as "conmod" with mtype 2, saved to the contact table, and returned to
		// this screen's caller with utype 3.
		if(requestCode==10&&resultCode==RESULT_OK){
			toName=data.getStringExtra("name");
			Intent bc=new Intent("conmod");
			bc.putExtra("ywid", ywid);
			bc.putExtra("mtype", 2);
			bc.putExtra("text", toName);
			BaseApplication.appContext.sendBroadcast(bc);
			//修改联系人的名称
			ContactorDao dao=new ContactorDao();
			dao.updateName(ywid, toName);
			Intent intent=new Intent();
			intent.putExtra("name", toName);
			intent.putExtra("utype", 3);
			setResult(RESULT_OK,intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
