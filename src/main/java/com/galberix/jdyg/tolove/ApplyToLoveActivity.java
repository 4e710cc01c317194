/*
 * Collects a message for signing up to the appointment event passed in as the "bean" extra, and
 * submits it. The header's right button reads the text and calls applyEvent. applyEvent serializes
 * uid, event id, message and a trailing "0" field, then sends appointmentApply.action. A reply
 * with code "1" sets RESULT_OK and closes the screen, which the caller uses to reload. The left
 * button asks for confirmation before leaving.
 */
package com.galberix.jdyg.tolove;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.ToLoveEventBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ToLoveFlowersListServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.emoji.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ApplyToLoveActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener {

	private EmojiconEditText submit;
	private TextView agoCount;

	private ToLoveEventBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_tolove);
		initHeader(this, "返回", "报名找人约会", "提交", this);

		initViews();
	}

	private void initViews() {
		// Callers must pass the event as the "bean" extra, because it is dereferenced immediately
		// below and again when applying.
		bean = (ToLoveEventBean) this.getIntent().getSerializableExtra("bean");

		submit = (EmojiconEditText) findViewById(R.id.apply_submit_et);
		agoCount = (TextView) findViewById(R.id.apply_ago_count);

		// Shows total sign-ups as women plus men; for example, 3 women and 4 men display 7.
		agoCount.setText("已有" + (bean.getWomenapplycount() + bean.getMenapplycount()) + "人参加报名");
	}

	private void applyEvent(String submitStr) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0"))); // 用户id
			baos.write(PFOutPutStream.writeString(bean.getId() + "")); // 主题ID
			// The message is sent as typed, including when it is empty; no length check is made
			// here.
			baos.write(PFOutPutStream.writeString(submitStr + "")); // 留言
			baos.write(PFOutPutStream.writeString("0"));

			ToLoveFlowersListServer server = new ToLoveFlowersListServer(this,
					baos.toByteArray(), "appointmentApply.action", this);
			
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult data) {
		// Only code "1" closes the screen. Any other reply leaves the screen open with the typed
		// text intact.
		if (data != null && data.code != null) {

			if (data.code != null && "1".equals(data.code)) {

				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			AllUtils.getPopDialog(this, new YebanDialogInterface() {
				@Override
				public void itemClick(int pos) {
					// Option 0 abandons the sign-up and closes the screen; option 1 only dismisses
					// the dialog.
					switch (pos) {
					case 0:
						finish();
						break;

					default:
						break;
					}
				}
			}, new String[] { "放弃", "取消" }, "确定要放弃报名吗？", -1);
			break;
		case R.id.tv_top_bar_right:
			String submitStr = submit.getText().toString();
			applyEvent(submitStr);
			break;

		default:
			break;
		}
	}

}
