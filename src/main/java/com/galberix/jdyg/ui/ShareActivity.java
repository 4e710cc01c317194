/*
 * Shows a column of share buttons at the bottom of a dimmed screen and passes the chosen text to
 * Android's ACTION_SEND chooser. launch puts the share data into intent extras. When a platform
 * button is tapped, onCreate reads content, url and title back, joins them into one text, calls
 * shareByPlatform, then finishes. A tap on the backdrop or the cancel button closes the screen
 * without sharing.
 */
package com.galberix.jdyg.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;

// Share chooser: one button per platform; without the Umeng SDK the text goes to Android's ACTION_SEND chooser.
public class ShareActivity extends BaseActivity {
	/**
	 * Indexed by SHARE_MEDIA ordinal, so entries must follow that enum's constant order; each
	 * serves as both button label and chooser title.
	 */
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "QQ" };

	public static void launch(Context context, String url, String content, String imageUrl, String title, String id, String type) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("content", content);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
		// flag is added only then.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void shareByPlatform(SHARE_MEDIA media, Activity act, String text) {
		// Passes a null title, so no subject extra is set.
		shareByPlatform(media, act, null, text);
	}

	private static void shareByPlatform(SHARE_MEDIA media, Activity act, String title, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		if (!TextUtils.isEmpty(title)) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		act.startActivity(Intent.createChooser(send, LABELS[media.ordinal()]));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent in = getIntent();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(0x66000000);
		// Buttons handle their own clicks, so only taps on the empty backdrop reach this and close
		// the screen.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (final SHARE_MEDIA media : SHARE_MEDIA.values()) {
			addButton(root, LABELS[media.ordinal()], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = in.getStringExtra("content");
					String url = in.getStringExtra("url");
					// For example, content "Hi" and url "u" give "Hi u"; an empty url gives "Hi";
					// an empty content gives "u".
					String text = TextUtils.isEmpty(url) ? content : (TextUtils.isEmpty(content) ? url : content + " " + url);
					shareByPlatform(media, ShareActivity.this, in.getStringExtra("title"), text);
					finish();
				}
			});
		}
		addButton(root, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(root);
	}

	private void addButton(LinearLayout root, String label, View.OnClickListener l) {
		Button b = new Button(this);
		b.setText(label);
		b.setTextColor(Color.BLACK);
		b.setBackgroundColor(Color.WHITE);
		b.setOnClickListener(l);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Layout params are in pixels, so this leaves a one-pixel strip of backdrop between
		// buttons.
		lp.topMargin = 1;
		root.addView(b, lp);
	}
}
