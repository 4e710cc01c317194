/*
 * Shows a prompt for a new version, built from a Version object. onCreate inflates the layout,
 * finds the buttons and texts, fills them and attaches the click handlers, in that order. When the
 * version is a forced update, only the confirm button shows and touches outside the dialog do not
 * cancel it; otherwise both buttons show. Confirm dismisses the dialog and passes the version's
 * URL to VersionUtil for download.
 */
package com.galberix.jdyg.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.bean.Version;
import com.galberix.jdyg.common.utils.VersionUtil;

/**
 * 新版本更新提示dialog
 *
 */
public class VersionDialog extends Dialog {

	private Button btCancel, btConfirm;
	private TextView tvVersion, tvDescription;
	/**
	 * Dereferenced in initUI and in the confirm handler, so each constructor must be given a
	 * non-null Version before the dialog is shown.
	 */
	private Version mVersion; // 新版本

	/**
	 * 
	 * @param context
	 *            Context
	 * @param cancelable
	 *            是否可取消
	 * @param cancelListener
	 *            Dialog 取消监听事件
	 * @param mVersion
	 *            版本信息类
	 */
	public VersionDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, Version mVersion) {
		super(context, cancelable, cancelListener);
		this.mVersion = mVersion;
	}

	/**
	 * 
	 * @param context
	 *            Context
	 * @param theme
	 *            theme
	 * @param mVersion
	 *            版本信息类
	 */
	public VersionDialog(Context context, int theme, Version mVersion) {
		super(context, theme);
		this.mVersion = mVersion;
	}

	/**
	 * 
	 * @param context
	 *            Context
	 * @param mVersion
	 *            版本信息类
	 */
	public VersionDialog(Context context, Version mVersion) {
		super(context);
		this.mVersion = mVersion;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before findViewByIds runs, because findViewById searches
		// this layout and would return null otherwise; initUI and setListener then rely on the
		// fields it fills.
		setContentView(R.layout.layout_dialog_version);
		findViewByIds();
		initUI();
		setListener();
	}

	private void findViewByIds() {
		btCancel = (Button) findViewById(R.id.bt_version_cancle);
		btConfirm = (Button) findViewById(R.id.bt_version_confirm);
		tvVersion = (TextView) findViewById(R.id.tv_version_name);
		tvDescription = (TextView) findViewById(R.id.tv_version_description);
	}

	private void initUI() {

		if (mVersion.isMustUpdate()) {
			// 如果强制更新，点击Dialog外部不能取消；确定按钮显示，取消按钮不显示
			btCancel.setVisibility(View.GONE);
			btConfirm.setVisibility(View.VISIBLE);
			this.setCanceledOnTouchOutside(false);
		} else {
			// 如果可以不更新，按钮都显示；并且点击Dialog外部可取消。
			btCancel.setVisibility(View.VISIBLE);
			btConfirm.setVisibility(View.VISIBLE);
			this.setCanceledOnTouchOutside(true);
		}
		
		// Builds the heading from the app name resource, the letter v and the version name: app
		// name A and version 2.1 give 最新版:Av2.1. String concatenation turns a null description on
		// the next line into the text null.
		tvVersion.setText("最新版:"+getContext().getResources().getString(R.string.app_name)+"v"+ mVersion.getVersionName());
		tvDescription.setText(mVersion.getDescription() + "");
	}

	private void setListener() {
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VersionDialog.this.dismiss();
			}
		});

		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VersionDialog.this.dismiss();
				// The dialog is closed first, then the same name+v+version label and the logo
				// drawable go to VersionUtil.getInstance, whose download receives the version's
				// URL.
				VersionUtil.getInstance(getContext(), getContext().getResources().getString(R.string.app_name)+"v"+mVersion.getVersionName() , R.drawable.icon_logo).download(mVersion.getUrl());
			}
		});
	}
}
