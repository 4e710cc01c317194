package com.galberix.jdyg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galberix.jdyg.R;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.util.ToastUtil;

/**
 * Confirms and clears the local chat history with a contact or group (extra "content" = its
 * ywid / gid). Only the messages go: the conversation row keeps its mute / refuse settings and,
 * having no message left, drops out of the conversation lists.
 */
public class ClearChatRecordActivity extends BaseActivity implements View.OnClickListener {

	private String withId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		withId = getIntent().getStringExtra("content");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);
		View.inflate(this, R.layout.top_bar, root);
		Button clear = new Button(this);
		clear.setText("清空聊天记录");
		clear.setTextColor(0xFFFFFFFF);
		clear.setBackgroundColor(0xFFE04B3A);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// chat_message.conversation_id holds the partner (contact or group) id.
				new ChatMessageDao().deleteList(withId);
				ToastUtil.showToast(ClearChatRecordActivity.this, "聊天记录已清空");
				setResult(RESULT_OK);
				finish();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(40, 60, 40, 0);
		root.addView(clear, lp);
		setContentView(root);
		initHeader(this, "返回", "清空聊天记录", "", this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_bar_left) {
			finish();
		}
	}
}
