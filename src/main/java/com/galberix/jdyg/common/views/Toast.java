/*
 * Static toast helpers. One shows plain text for a short time. The other inflates
 * layout_toast_response with the text and a success or failure picture, centres it, and puts it in
 * place of the standard toast view.
 */
package com.galberix.jdyg.common.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberix.jdyg.R;

public class Toast
{
	public static void show(Context context, String text) {
		android.widget.Toast mToast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
		mToast.setText(text);
		mToast.show();
	}
	
	/**
	 * makeText only supplies the short duration and base toast here, since setView swaps in the
	 * custom layout.
	 */
	public static void show(Context context, String text, boolean success) {
		android.widget.Toast mToast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
		View view = View.inflate(context, R.layout.layout_toast_response, null);
		TextView tvText = (TextView)view.findViewById(R.id.tv_response_text);
		tvText.setText(text);
		ImageView ivImage = (ImageView)view.findViewById(R.id.iv_response_image);
		if(success) {
			ivImage.setImageResource(R.drawable.login_success_pic);
		} else {
			ivImage.setImageResource(R.drawable.login_failure_pic);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(view);
		mToast.show();
	}
}
