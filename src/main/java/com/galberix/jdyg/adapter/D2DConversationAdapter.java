package com.galberix.jdyg.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

/**
 * D2D会话列表适配器
 */
public class D2DConversationAdapter extends BaseAdapter {

	private List<Conversation> users = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public D2DConversationAdapter(Context context, List<Conversation> list) {
		this.context = context;
		this.users = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null, because it is read without a check.
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and kept in the tag for reuse when rows are
		// recycled.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.fragment_chat_item, null);
			holder.head = (RoundedImageView) view
					.findViewById(R.id.friend_head);
			holder.tip = (TextView) view.findViewById(R.id.msgtip);
			holder.name = (TextView) view.findViewById(R.id.friend_nickname);
			holder.content = (TextView) view.findViewById(R.id.friend_lastsay);
			holder.time = (TextView) view.findViewById(R.id.friend_lasttime);
			holder.drft = (TextView) view.findViewById(R.id.tv_drft);
			holder.failure = (ImageView) view.findViewById(R.id.iv_failure);
			holder.ing = (ImageView) view.findViewById(R.id.iv_ing);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Conversation fi = users.get(positon);
		holder.name.setText(fi.getToName());
		// The time text comes already formatted from the conversation.
		holder.time.setText(fi.getTimeStr());
		// A draft wins over every preview. After it come burn-after-reading, then the image and
		// voice labels, then the last message's text.
		if (!TextUtils.isEmpty(fi.getDraft())) {
			holder.content.setText(ExParser.getInstance(context)
					.addSmileySpans(fi.getDraft()));
			holder.drft.setVisibility(View.VISIBLE);
			holder.failure.setVisibility(View.GONE);
			holder.ing.setVisibility(View.GONE);
		} else {
			// Last message extra type 2 or 3 shows a fixed label instead of its content.
			if (fi.getLastChatMessage() != null
					&& (Constant.EXTRA_TYPE_FIRE == fi.getLastChatMessage().getExtraType() || Constant.EXTRA_TYPE_FIRE_OK == fi
							.getLastChatMessage().getExtraType())) {
				holder.content.setText("阅后即焚");
				initLeftIcon(holder, fi);
			} else if (fi.getChatType() == 2) {
				holder.content.setText("图片");
				initLeftIcon(holder, fi);
			} else if (fi.getChatType() == 3) {
				holder.content.setText("语音");
				initLeftIcon(holder, fi);
			} else if (fi.getLastChatMessage() != null) {
				Spannable spn = ExParser.getInstance(context).addSmileySpans(
						fi.getLastChatMessage().getContent());
				holder.content.setText(spn);
				initLeftIcon(holder, fi);
			} else {
				holder.content.setText("");
			}
		}
		// Extra type 1 always shows find_d2d. Otherwise an empty url shows the default head
		// without starting a load.
		if (fi.getExtraType() == Constant.EXTRA_TYPE_D2D) {
			holder.head.setImageResource(R.drawable.find_d2d);
		} else {
			if (TextUtils.isEmpty(fi.getToUserUrl())) {
				holder.head.setImageResource(R.drawable.default_head_imag);
			} else {
				UniversalImageUtil.mDisplay(fi.getToUserUrl(), holder.head,
						context);
			}
		}

		if (fi.getUnReadNum() > 0) {
			// Counts below 99 are shown as they are, e.g. 42 shows "42". A count of 99 or more
			// shows "99+".
			holder.tip.setText(fi.getUnReadNum() < 99 ? fi.getUnReadNum() + ""
					: "99+");
			holder.tip.setVisibility(View.VISIBLE);
		} else {
			holder.tip.setVisibility(View.GONE);
		}
		return view;
	}

	private void initLeftIcon(ViewHolder holder, Conversation fi) {
		// Statuses other than 1 and 2 count as sent.
		if (fi.getSendstatus() == 1) {// 发送中
			visible(holder, 1);
		} else if (fi.getSendstatus() == 2) {// 发送失败
			visible(holder, 2);
		} else {// 已发送
			visible(holder, 3);
		}
	}

	private void visible(ViewHolder holder, int type) {
		// Types outside 1 to 3 change nothing.
		if (type == 1) {
			holder.drft.setVisibility(View.GONE);
			holder.failure.setVisibility(View.GONE);
			holder.ing.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			holder.drft.setVisibility(View.GONE);
			holder.failure.setVisibility(View.VISIBLE);
			holder.ing.setVisibility(View.GONE);
		} else if (type == 3) {
			holder.drft.setVisibility(View.GONE);
			holder.failure.setVisibility(View.GONE);
			holder.ing.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		RoundedImageView head;
		TextView name, time, content, tip, drft;
		ImageView failure, ing;
	}
}
