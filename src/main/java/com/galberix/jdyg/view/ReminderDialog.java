/*
 * Static helper that shows a custom alert built from dialog_layout, in three forms: a plain
 * message with two buttons, a titled version with custom button texts, and a single-button upgrade
 * prompt that can be made non-cancelable. Each showDialog call overwrites the static alertDialog,
 * so dismiss() reaches only the most recently shown dialog. A null listener makes its button just
 * call dismiss(). A supplied listener replaces that behaviour, so it must close the dialog itself
 * if the dialog should close.
 */
package com.galberix.jdyg.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.util.StringUtil;

public class ReminderDialog {
	/**
	 * Shared by all calls. Calling showDialog again before dismiss leaves the earlier dialog open,
	 * but it is no longer referenced here.
	 */
	static Dialog alertDialog;

	public static void showDialog(final Context context, String msg, View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
		alertDialog = new AlertDialog.Builder(context).create();
		// setContentView is called after show(), because AlertDialog installs its own layout when
		// first shown and would replace content set earlier.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_layout);
		// The title view is not touched in this overload, so it keeps whatever the layout defines.
		TextView content = (TextView) window.findViewById(R.id.dialog_layout_content);
		content.setText(msg);
		Button negative = (Button) window.findViewById(R.id.dialog_layout_negative);
		Button Positive = (Button) window.findViewById(R.id.dialog_layout_Positive);

		if (listenerLeft != null) {
			negative.setOnClickListener(listenerLeft);
		} else {
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReminderDialog.dismiss();
				}
			});
		}
		if (listenerRight != null) {
			Positive.setOnClickListener(listenerRight);
		} else {
			Positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReminderDialog.dismiss();
				}
			});
		}

	}

	//自定义按钮文字
	public static void showDialog(final Context context, String title, String msg, String left, String right, View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
		alertDialog = new AlertDialog.Builder(context).create();
		Window window = alertDialog.getWindow();
		alertDialog.show();
		window.setContentView(R.layout.dialog_layout);
		TextView titleTextView = (TextView) window.findViewById(R.id.dialog_layout_title);
		TextView content = (TextView) window.findViewById(R.id.dialog_layout_content);
		// A null or empty msg falls back to a default prompt asking whether to update to a new
		// version.
		content.setText(StringUtil.isEmpty(msg) ? "有新版本，是否更新?" : msg);
		Button negative = (Button) window.findViewById(R.id.dialog_layout_negative);
		Button Positive = (Button) window.findViewById(R.id.dialog_layout_Positive);
		// An empty title hides the title row; the upgrade overload keeps the layout's title
		// instead.
		if (!StringUtil.isEmpty(title)) {
			titleTextView.setText(title);
		} else {
			titleTextView.setVisibility(View.GONE);
		}
		// An empty left or right keeps the layout's default button text.
		if (!StringUtil.isEmpty(left)) {
			negative.setText(left);
		}
		if (!StringUtil.isEmpty(right)) {
			Positive.setText(right);
		}
		if (listenerLeft != null) {
			negative.setOnClickListener(listenerLeft);
		} else {
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReminderDialog.dismiss();
				}
			});
		}
		if (listenerRight != null) {
			Positive.setOnClickListener(listenerRight);
		} else {
			Positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReminderDialog.dismiss();
				}
			});
		}

	}

	//用于升级，只有一个右按钮
	public static void showDialog(final Context context, String title, String msg, String right, View.OnClickListener listenerRight, boolean isMust) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		// When isMust is true, the dialog cannot be cancelled, so the user has to use the single
		// button.
		alertDialog.setCancelable(isMust ? false : true);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_layout);
		TextView titleTextView = (TextView) window.findViewById(R.id.dialog_layout_title);
		TextView content = (TextView) window.findViewById(R.id.dialog_layout_content);
		View view = window.findViewById(R.id.dialog_layout_line);
		content.setText(StringUtil.isEmpty(msg) ? "有新版本，请更新?" : msg);
		Button negative = (Button) window.findViewById(R.id.dialog_layout_negative);
		// Hides the left button and the divider line so only the right button remains.
		negative.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		Button Positive = (Button) window.findViewById(R.id.dialog_layout_Positive);
		if (!StringUtil.isEmpty(title)) {
			titleTextView.setText(title);
		}
		if (listenerRight != null) {
			Positive.setOnClickListener(listenerRight);
		} else {
			Positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReminderDialog.dismiss();
				}
			});
		}

	}

	/**
	 * Clears the reference even when it is already null, so repeated calls do nothing more.
	 */
	public static void dismiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertDialog = null;
	}
}
