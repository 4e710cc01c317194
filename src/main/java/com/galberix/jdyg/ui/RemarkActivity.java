/*
 * Lets the user set a note name for another user. lanch opens this screen for a result with
 * request code 0xa, passing the target id and any current name, which prefills the field. The
 * confirm button trims the text and sends the user's uid, the target id and the name as
 * updateNotename.action. On success the server's tips are shown and the name is returned in the
 * "name" extra.
 */
package com.galberix.jdyg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.UpdateNameServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RemarkActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder{

	private EditText remark;
	private String id, temp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remark);
		// temp holds the last submitted name so that onResult returns exactly what was sent; a new
		// click before the reply replaces it.
		temp = "";
		initHeader(this, "返回", "备注姓名", "确定", this);
		remark = (EditText) findViewById(R.id.et_remark);
		id = getIntent().getStringExtra("ywid");
		String toname = getIntent().getStringExtra("toname");
		if (!TextUtils.isEmpty(toname)) {
			remark.setText(toname);
		}
	}
	
	public static void lanch(Activity ctx, String toid,String toName){
		Intent intent = new Intent(ctx, RemarkActivity.class);
		intent.putExtra("ywid", toid);
		intent.putExtra("toname", toName);
		ctx.startActivityForResult(intent, 0xa);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;

		case R.id.tv_top_bar_right:
			temp = remark.getText().toString().trim();
			// An empty field is sent as is; no check runs before the request.
			doRemark(temp);
			break;

		default:
			break;
		}
	}

	private void doRemark(String name){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			// Uses the value saved under "uid" in sp, or an empty string when none is stored.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(id));
			baos.write(PFOutPutStream.writeString(name));
			new UpdateNameServer(this, baos.toByteArray(), "updateNotename.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
		
	}
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if ("updateNotename.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				ToastUtil.showToast(this, result.tips);
				Intent intent = new Intent();
				intent.putExtra("name", temp);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
	
}
