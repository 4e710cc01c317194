/*
 * Shows the user's authentication status across five categories (doctor, nurse, student, general,
 * big V) and routes taps on each row to the right form or status screen. On init every row is
 * locked and a query is sent; mHandler receives the reply, stores it in mAuthentication and
 * unlocks rows through setAuthentication. A broadcast receiver listens for REFRESH_AUTHENTICATION
 * from the form screens. It updates the rows after a submit or a cancel without a new query.
 * mAuthentication is the single shared state: row clicks, refreshes and the status text all read
 * or replace it.
 */
package com.galberix.jdyg.my.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.my.bean.Authentication;
import com.galberix.jdyg.my.net.AuthenticationEngine;

/**
 * 我的认证页面
 *
 */
public class AuthenticationActivity extends BaseActivity {
	private TextView tvDoctor, tvNurse, tvStudent,tvGeneral,tvBigV;
	private LinearLayout llDoctor, llNurse, llStudent,llGeneral,llBigV;
	private BroadcastReceiver mRefreshReceiver;
	/**
	 * Holds at most one authentication, of one type; null means the user has none, and open() then
	 * sends every row to its blank form.
	 */
	private Authentication mAuthentication;

	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// A non-null obj is the user's current authentication. A passed one also stores its
			// type under "identify" in mSp, so other code can read the verified category. A null
			// obj means no authentication exists, so all rows are unlocked.
			case 10010:

				LoadingDialog.dissmissDialog();
				if (msg.obj != null) {
					mAuthentication = (Authentication) msg.obj;
					if (mAuthentication.getState() == Authentication.PASS) {
						mSp.edit().putInt("identify", mAuthentication.getType()).commit();
					}
					setAuthentication();
				}else {
					setEnable(true);
				}
				break;
			case 10005:
				// All three branches dismiss the loading dialog. This one and 10011 leave every
				// row locked, because setEnable(true) is never reached.
				LoadingDialog.dissmissDialog();
				Toast.show(mContext, "加载失败,请重新进入", false);
				Toast.show(getApplicationContext(), "请检查您的网络状况!");
				
				break;
			case 10011:
				LoadingDialog.dissmissDialog();
				Toast.show(mContext, "加载失败,请重新进入", false);
				break;
			}
			return false;
		}
	});

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authentication);
	}

	@Override
	protected void findViewByIds() {
		tvDoctor = (TextView) findViewById(R.id.tv_authentication_doctor_state);
		tvNurse = (TextView) findViewById(R.id.tv_authentication_nurse_state);
		tvStudent = (TextView) findViewById(R.id.tv_authentication_student_state);
		tvGeneral = (TextView) findViewById(R.id.tv_authentication_general_state);
		tvBigV = (TextView) findViewById(R.id.tv_authentication_bigv_state);
		llDoctor = (LinearLayout) findViewById(R.id.ll_authentication_doctor);
		llNurse = (LinearLayout) findViewById(R.id.ll_authentication_nurse);
		llStudent = (LinearLayout) findViewById(R.id.ll_authentication_student);
		llGeneral = (LinearLayout) findViewById(R.id.ll_authentication_general);
		llBigV = (LinearLayout) findViewById(R.id.ll_authentication_bigv);

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {
		// Rows are locked before the query so nothing can be opened until the current
		// authentication is known.
		setEnable(false);
		getAuthtication();
	}
	
	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		mRefreshReceiver = new AuthenticationRefreshReiceiver();
		IntentFilter mFilter = new IntentFilter(Action.REFRESH_AUTHENTICATION);
		registerReceiver(mRefreshReceiver, mFilter);
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException if the receiver was never registered, so
	 * this relies on registerReceivers having run earlier in the lifecycle.
	 */
	@Override
	protected void unRegisterReceivers() {
		super.unRegisterReceivers();
		unregisterReceiver(mRefreshReceiver);
	}

	/**
	 * Locked rows get the pressed colour as a static background, while unlocked rows get the
	 * selector drawable so they react to touch.
	 */
	private void setEnable(boolean state) {
		llDoctor.setClickable(state);
		llNurse.setClickable(state);
		llStudent.setClickable(state);
		llGeneral.setClickable(state);
		llBigV.setClickable(state);

		if (state) {
			llDoctor.setBackgroundResource(R.drawable.draw_list_item_selector);
			llNurse.setBackgroundResource(R.drawable.draw_list_item_selector);
			llStudent.setBackgroundResource(R.drawable.draw_list_item_selector);
			llGeneral.setBackgroundResource(R.drawable.draw_list_item_selector);
			llBigV.setBackgroundResource(R.drawable.draw_list_item_selector);

		} else {
			llDoctor.setBackgroundResource(R.color.list_item_pressed);
			llNurse.setBackgroundResource(R.color.list_item_pressed);
			llStudent.setBackgroundResource(R.color.list_item_pressed);
			llGeneral.setBackgroundResource(R.color.list_item_pressed);
			llBigV.setBackgroundResource(R.color.list_item_pressed);
		}
	}

	/**
	 * Only the row matching the stored type is unlocked, plus the big-V row, which is always
	 * unlocked. A not-passed result unlocks every row so another category can be applied for.
	 * Example: type NURSE, state AUDITING shows "审核中" on the nurse row, and only the nurse and
	 * big-V rows stay clickable.
	 */
	private void setAuthentication() {
		if (mAuthentication != null) {
			int type = mAuthentication.getType();
			switch (type) {
			case Authentication.Type.DOCTOR:
				setText(tvDoctor, mAuthentication.getState());
				llDoctor.setClickable(true);
				llDoctor.setBackgroundResource(R.drawable.draw_list_item_selector);
				break;
			case Authentication.Type.NURSE:
				setText(tvNurse, mAuthentication.getState());
				llNurse.setClickable(true);
				llNurse.setBackgroundResource(R.drawable.draw_list_item_selector);
				break;
			case Authentication.Type.STUDENT:
				setText(tvStudent, mAuthentication.getState());
				llStudent.setClickable(true);
				llStudent.setBackgroundResource(R.drawable.draw_list_item_selector);
				break;
			case Authentication.Type.GENERAL:
				setText(tvGeneral, mAuthentication.getState());
				llGeneral.setClickable(true);
				llGeneral.setBackgroundResource(R.drawable.draw_list_item_selector);
				break;
			case Authentication.Type.BIGV:
				// Unlike the other cases, this one sets no clickability here, because the big-V
				// row is unlocked unconditionally just below.
				setText(tvBigV, mAuthentication.getState());
				break;
			}
			if(mAuthentication.getState() == Authentication.NO_PASS){
				setEnable(true);
			}
			llBigV.setClickable(true);
			llBigV.setBackgroundResource(R.drawable.draw_list_item_selector);
		}else {
			setEnable(true);
		}
	}
	private void setText(TextView tvView,int state){
		switch (state) {
		// 1待审核 2:失败审核  3 已审核
		case Authentication.AUDITING:
			tvView.setText("审核中");
			break;
		case Authentication.NO_PASS:
			tvView.setText("未通过");
			break;
		case Authentication.PASS:
			tvView.setText("已认证");
			break;
		}
	}
	
	/**
	 * The cleared text and the null mAuthentication make every row open its blank form again. An
	 * unknown type, including the receiver's default of -1, changes nothing.
	 */
	private void doCancelReresh(int type) {
		switch (type) {
		case Authentication.Type.DOCTOR:
			tvDoctor.setText("");
			mAuthentication = null;
			break;
		case Authentication.Type.NURSE:
			tvNurse.setText("");
			mAuthentication = null;
			break;
		case Authentication.Type.STUDENT:
			tvStudent.setText("");
			mAuthentication = null;
			break;
		case Authentication.Type.GENERAL:
			tvGeneral.setText("");
			mAuthentication = null;
			break;
		case Authentication.Type.BIGV:
			tvBigV.setText("");
			mAuthentication = null;
			break;
		
		}
	}

	/**
	 * Locks all rows, then unlocks only the submitted type's row, mirroring the state a fresh
	 * query would give. An existing authentication object is reused and retyped rather than
	 * replaced. Example: type STUDENT, result 1 sets state "Y", saves the type under "identify"
	 * and shows "已认证" on the student row. Any other result, including a missing extra (-1), leaves
	 * "审核中".
	 */
	private void doSubmitRefresh(int type, int result) {
		setEnable(false);
		if (mAuthentication == null) {
			mAuthentication = new Authentication();
		}
		mAuthentication.setType(type);
		String text = "审核中";
		if (result == 1) {
			mAuthentication.setState("Y");
			mSp.edit().putInt("identify", mAuthentication.getType()).commit();
			text = "已认证";
		}else {
			mAuthentication.setState("D");
		}
		switch (type) {
		case Authentication.Type.DOCTOR:
			tvDoctor.setText(text);
			llDoctor.setClickable(true);
			llDoctor.setBackgroundResource(R.drawable.draw_list_item_selector);
			break;
		case Authentication.Type.NURSE:
			tvNurse.setText(text);
			llNurse.setClickable(true);
			llNurse.setBackgroundResource(R.drawable.draw_list_item_selector);
			break;
		case Authentication.Type.STUDENT:
			tvStudent.setText(text);
			llStudent.setClickable(true);
			llStudent.setBackgroundResource(R.drawable.draw_list_item_selector);
			break;
		case Authentication.Type.GENERAL:
			tvGeneral.setText(text);
			llGeneral.setClickable(true);
			llGeneral.setBackgroundResource(R.drawable.draw_list_item_selector);
			break;
		case Authentication.Type.BIGV:
			tvBigV.setText(text);
			llBigV.setClickable(true);
			llBigV.setBackgroundResource(R.drawable.draw_list_item_selector);
			break;
			}
	}
	

	private void getAuthtication() {
		LoadingDialog.showDialog(mContext);
		new AuthenticationEngine(mContext,
				Url.queryAuthentication, mHandler).sendRequest();
	}
	public void doBack(View v) {
		finish();
	}

	public void doDoctor(View v) {
		open(Authentication.Type.DOCTOR, AuthenticationDoctorActivity.class);
	}

	public void doNurse(View v) {
		open(Authentication.Type.NURSE, AuthenticationNurseActivity.class);
	}

	public void doStudent(View v) {
		open(Authentication.Type.STUDENT, AuthenticationStudentActivity.class);
	}

	public void doGeneral(View v) {
		open(Authentication.Type.GENERAL, AuthenticationGeneralActivity.class);
	}

	public void doBigV(View v) {
		open(Authentication.Type.BIGV, AuthenticationBigVActivity.class);
	}

	/**
	 * The user's authentication of this type, when there is one, opens its not-passed or cancel
	 * screen by state (1 under review, 2 not passed, 3 passed); otherwise the type's form opens.
	 */
	private void open(int type, Class<? extends Activity> form) {
		if (mAuthentication != null && mAuthentication.getType() == type) {
			Bundle data = new Bundle();
			data.putSerializable("authentication", mAuthentication);
			// Any state other than the three handled leaves the tap with no effect, since neither
			// branch starts an activity.
			switch (mAuthentication.getState()) {
			case Authentication.NO_PASS:
				startActivity(AuthenticationNoPassActivity.class, data);
				break;
			case Authentication.AUDITING:
			case Authentication.PASS:
				startActivity(AuthenticationCancelSelectedActivity.class, data);
				break;
			}
		} else {
			startActivity(form);
		}
	}

	public void doExplain(View v) {
		startActivity(AuthenticationExplainActivity.class);
		
	}

	/**
	 * operateType 1 means a form reported a submission, and 2 means a cancellation. Any other
	 * value, including a missing extra (0), is ignored.
	 */
	class AuthenticationRefreshReiceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras default to 0 and -1 when absent, and those values match none of the
			// branches or type cases.
			int operateType = intent.getIntExtra("operateType", 0);
			int type = intent.getIntExtra("type", -1);
			int result = intent.getIntExtra("result", -1);

			if (operateType == 1) {
				doSubmitRefresh(type,result);
			} else if (operateType == 2) {
				setEnable(true);
				doCancelReresh(type);
			}
		}
	}
}
