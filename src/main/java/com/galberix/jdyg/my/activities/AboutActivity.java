/*
 * Shows the About screen: the installed version name, plus a version check that runs as soon as
 * the screen initialises. The check's reply comes back through mHandler. A reply with a new
 * version stores it in mVersion, switches the row to show the latest version and reveals the
 * new-version badge. Tapping the version row opens a VersionDialog for the stored version, or
 * shows a toast saying the app is already up to date when no newer version has arrived.
 */
package com.galberix.jdyg.my.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.bean.Version;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.VersionEngine;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.common.views.VersionDialog;
import com.galberix.jdyg.ui.CookieAty;

/**
 * 关于页
 *
 */
public class AboutActivity extends BaseActivity{
	private LinearLayout llVersion;
	private TextView tvVersionName,tvVersionTitle;
	private ImageView ivNewVersion;
	/**
	 * Stays null until a new-version message arrives; the click listener on llVersion relies on
	 * null meaning "no update found".
	 */
	private Version mVersion;
	/**
	 * The callback returns false, so Handler's own handleMessage still runs after it; messages
	 * other than the new-version one are ignored.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case What.HTTP_REQUEST_HAS_NEW_VERSION:
				mVersion = (Version) msg.obj;
				setVersionUI(mVersion);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void findViewByIds() {
		tvVersionName = (TextView) findViewById(R.id.tv_about_version_name);
		tvVersionTitle = (TextView) findViewById(R.id.tv_about_version_title);
		llVersion = (LinearLayout) findViewById(R.id.ll_about_version);
		ivNewVersion = (ImageView) findViewById(R.id.iv_about_version_new);

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {
		initVersion();
	}

	private void initVersion() {
		tvVersionTitle.setText("当前版本:");
		tvVersionName.setText("v" + ActivityUtil.getVersionName(this));
		// The badge starts hidden and is shown only by setVersionUI, so a failed or empty check
		// leaves the current-version display untouched.
		ivNewVersion.setVisibility(View.GONE);
		llVersion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVersion != null) {
					VersionDialog dialog = new VersionDialog(mContext,
							R.style.dialog, mVersion);
					dialog.show();
				} else {
					Toast.show(mContext, "当前版本已是最新版!");
				}
			}

		});
		// Sent after the listener is installed, so the row is already clickable while the request
		// is pending.
		new VersionEngine(this, mHandler).sendRequest();
	}

	/**
	 * Changes nothing for null. The null check tests the parameter but the text reads mVersion,
	 * which is the same object when called from the handler.
	 */
	private void setVersionUI(Version version) {
		if (version != null) {
			tvVersionTitle.setText("最新版:");
			tvVersionName.setText("v" + mVersion.getVersionName());
			ivNewVersion.setVisibility(View.VISIBLE);
		}
	}
	
	public void doExplain(View v){
		startActivity(CookieAty.class);
	}

	public void doBack(View v) {
		finish();
	}

}
