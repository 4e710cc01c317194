/*
 * Runs the daily sign-in screen: the cached sign-in count for the current uid is shown at once,
 * then an automatic type "2" request to userSignIn.action fetches the real count and decides
 * whether the sign button is enabled. Tapping the button sends a type "1" request through the same
 * doSign path. doSign records the request type in a field so that onResult can tell which kind of
 * reply arrived. The isSend flag blocks repeat taps until some result comes back.
 */
package com.galberix.jdyg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.SignOnServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SignOnActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder {
	private TextView days;
	private Button sign;
	public String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_on);
		initHeader(this, "返回", "每日签到", "", this);
		initData();
		// The automatic type "2" request refreshes the count; its reply's extra value decides
		// whether the button starts enabled.
		doSign("2");
	}

	private void initData() {
		ImageView view = (ImageView) findViewById(R.id.iv_img);
		// OutOfMemoryError is swallowed, so a failed image load leaves the rest of the screen
		// working without the picture.
		try {
			view.setBackgroundResource(R.drawable.sigh_icon);
		} catch (OutOfMemoryError e) {
		}
		sign = (Button) findViewById(R.id.btn_sign);
		sign.setOnClickListener(this);
		days = (TextView) findViewById(R.id.tv_days);
		// The cache key is the uid joined to "sign_count", e.g. uid "42" gives "42sign_count", the
		// same key onResult writes; "??" appears when nothing is cached.
		days.setText(sp.getString(sp.getString("uid", "") + "sign_count", "??"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.btn_sign:
			if (isSend) {
				doSign("1");
			}
			isSend = false;
			break;
		}
	}

	private void doSign(String type) {
		try {
			mShowDialog();
			// Stored in the field because onResult reads it to choose between the sign reply and
			// the status reply; a later call overwrites it.
			this.type = type;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The payload is the uid followed by the type, each encoded by
			// PFOutPutStream.writeString, in that order.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(type));
			new SignOnServer(this, baos.toByteArray(), "userSignIn.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if ("userSignIn.action".equals(result.action)) {
			mDismissDialog();
			// Code "-111" is handled like "1": the count is shown and cached either way.
			if ("1".equals(result.code)||"-111".equals(result.code)) {
				days.setText((String) result.result);
				sp.edit().putString(sp.getString("uid", "") + "sign_count", (String) result.result).commit();
				if (type.equals("1")) {
					ToastUtil.showToast(this, result.tips);
					sign.setEnabled(false);
					sign.setBackgroundResource(R.drawable.sign_o_btn);
					sign.setText("今天您已签到");
				} else {
					// For a status reply, only extra "0" enables signing; null or any other value
					// shows the already-signed state.
					if (result.extra != null && result.extra.equals("0")) {
						sign.setEnabled(true);
						sign.setText("点击签到");
						sign.setBackgroundResource(R.drawable.sign_bg_selector);
					} else {
						sign.setEnabled(false);
						sign.setText("今天您已签到");
						sign.setBackgroundResource(R.drawable.sign_o_btn);
					}
				}
			}
		}
		// Runs for every result, including other actions and failed codes, so a tap is allowed
		// again after any reply.
		isSend = true;
	}

	@Override
	public void onFailure() {
		
	}
	private boolean isSend = true;
}
