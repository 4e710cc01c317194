/*
 * Shows a modal loading dialog through static helpers that keep only the latest instance in one
 * static field, so dissmissDialog cancels just the dialog shown last. Each showDialog builds a new
 * dialog with the loading_dialog style, and onCreate sets its layout.
 */
package com.galberix.jdyg.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import com.galberix.jdyg.R;

public class LoadingDialog extends Dialog
{
	private static LoadingDialog mLoadingDialog;
	
	public LoadingDialog(Context context, int theme)
	{
		super(context, theme);
		this.getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_dialog_loading);
	}
	
	public static void showDialog(Context context) {
		mLoadingDialog = new LoadingDialog(context, R.style.loading_dialog);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}
	
	public static void showDialog(Context context, boolean caneleable) {
		mLoadingDialog = new LoadingDialog(context, R.style.loading_dialog);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setCancelable(caneleable);
		mLoadingDialog.show();
	}
	
	/**
	 * The listener runs when that dialog is cancelled, including through dissmissDialog, since it
	 * calls cancel.
	 */
	public static void showDialog(Context context, DialogInterface.OnCancelListener lister) {
		showDialog(context);
		if(lister != null) {
			mLoadingDialog.setOnCancelListener(lister);
		}
	}
	
	public static void dissmissDialog() {
		// A dialog that is no longer showing keeps its reference, and the call then does nothing.
		if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

}
