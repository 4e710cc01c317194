package com.galberix.jdyg.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.galberix.jdyg.util.DynamicUtil;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表适配器
 */
public class ConversationAdapter extends BaseAdapter {

	/**
	 * The list must not be null, because getCount and getView read it without a check.
	 */
	private List<Conversation> users = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public ConversationAdapter(Context context, List<Conversation> list) {
		this.context = context;
		this.users = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		// Each row's views are looked up only once, when the row is inflated. Recycled rows reuse
		// the holder stored in the view's tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.fragment_chat_item, null);
			holder.head = (RoundedImageView) view.findViewById(R.id.friend_head);
			holder.tip = (TextView) view.findViewById(R.id.msgtip);
			holder.name = (TextView) view.findViewById(R.id.friend_nickname);
			holder.content = (TextView) view.findViewById(R.id.friend_lastsay);
			holder.drft = (TextView) view.findViewById(R.id.tv_drft);
			holder.failure = (ImageView) view.findViewById(R.id.iv_failure);
			holder.ing = (ImageView) view.findViewById(R.id.iv_ing);
			holder.time = (TextView) view.findViewById(R.id.friend_lasttime);
			holder.refuse = (ImageView) view.findViewById(R.id.tv_refuse);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Conversation fi = users.get(positon);
		// setHead runs before setContent. On extra type 1 rows, setContent can show the draft or
		// status icons again after setHead has hidden them.
		setHead(holder, fi);
		setDisturbIcon(holder, fi);
		setContent(holder, fi);
		setUnread(holder, fi);
		return view;
	}

	class ViewHolder {
		ImageView refuse;
		RoundedImageView head;
		TextView name, time, content, tip, drft;
		ImageView failure, ing;
	}

	private void setUnread(ViewHolder holder, Conversation fi) {
		if (fi.getUnReadNum() > 0) {
			// Counts below 99 are shown as they are, e.g. 5 shows "5". A count of 99 or more shows
			// "99+".
			holder.tip.setText(fi.getUnReadNum() < 99 ? fi.getUnReadNum()+"" : "99+");
			holder.tip.setVisibility(View.VISIBLE);
		} else {
			holder.tip.setVisibility(View.GONE);
		}
	}

	private void setHead(ViewHolder holder, Conversation fi) {
		// Extra type 1 rows pass no head url and use find_d2d as the placeholder. They also hide
		// the draft and status icons.
		if (fi.getExtraType()==Constant.EXTRA_TYPE_D2D) {
			holder.drft.setVisibility(View.GONE);
			holder.failure.setVisibility(View.GONE);
			holder.ing.setVisibility(View.GONE);
			UniversalImageUtil.mDisplay("", context, holder.head,R.drawable.find_d2d);
		}else {
			UniversalImageUtil.mDisplay(fi.getToUserUrl(), context, holder.head, R.drawable.default_head_imag);
		}
	}

	private void setContent(ViewHolder holder, Conversation fi) {
		// 设置内容
		String withId = fi.getWithId();
		// These fixed ids, and any id starting with "2000", get a red name; all others get dark
		// grey. withId is read here without a null check, so it must not be null.
		if("82118532530".equals(withId) || withId.startsWith("2000")
				|| "84104101472".equals(withId)
				|| "85133791737".equals(withId)
				|| "8438591697".equals(withId)
				|| "81231097748".equals(withId)
				|| "83314958300".equals(withId)){
			holder.name.setTextColor(Color.parseColor("#ff0000"));
		}else{
			holder.name.setTextColor(Color.parseColor("#222222"));
		}
		// This name is set before the branches below because the "2000" branch may replace it with
		// the name from the message JSON.
		holder.name.setText(fi.getToName());
		holder.time.setText(DynamicUtil.CalcTime3(fi.getLastTime()));
		// A saved draft takes precedence over every message preview. It shows the draft marker
		// instead of the send status icons.
		if (!TextUtils.isEmpty(fi.getDraft())) {
			holder.content.setText(ExParser.getInstance(context).addSmileySpans(fi.getDraft()));
			holder.drft.setVisibility(View.VISIBLE);
			holder.failure.setVisibility(View.GONE);
			holder.ing.setVisibility(View.GONE);
		} else {
			// Last message extra type 2 or 3 shows a fixed burn-after-reading label. This is
			// checked before chat type, so such messages never get the image, voice or video
			// label.
			if (fi.getLastChatMessage() != null && (Constant.EXTRA_TYPE_FIRE == fi.getLastChatMessage().getExtraType() || Constant.EXTRA_TYPE_FIRE_OK == fi.getLastChatMessage().getExtraType())) {
				holder.content.setText("阅后即焚");
				initLeftIcon(holder, fi);
			} else if (fi.getWithId() != null && fi.getWithId().startsWith("2000")) {
				if (fi.getLastChatMessage() != null) {
					String title = "";
					try {
						// Content is read as a JSON array, and only the first object's title and
						// name are used. Non-JSON content or an empty array throws, which leaves
						// an empty preview.
						JSONArray ary = new JSONArray(fi.getLastChatMessage().getContent());
						JSONObject obj = ary.getJSONObject(0);
						title = JsonUtils.getJsonString(obj, "title");
						String name = JsonUtils.getJsonString(obj, "name");
						if (!TextUtils.isEmpty(name)) {
							holder.name.setText(name);
						}
					} catch (JSONException e) {
						title = "";
					}
					Spannable spn = ExParser.getInstance(context).addSmileySpans(title);
					holder.content.setText(spn);
					initLeftIcon(holder, fi);
				} else {
					holder.content.setText("");
				}
			} else if (fi.getChatType() == 2) {
				holder.content.setText("图片");
				initLeftIcon(holder, fi);
			} else if (fi.getChatType() == 3) {
				holder.content.setText("语音");
				initLeftIcon(holder, fi);
			} else if(fi.getChatType() == 4) {
				holder.content.setText("视频");
				initLeftIcon(holder, fi);
			} else if (fi.getLastChatMessage() != null) {
				Spannable spn = ExParser.getInstance(context).addSmileySpans(fi.getLastChatMessage().getContent());
				holder.content.setText(spn);
				initLeftIcon(holder, fi);
			} else {
				holder.content.setText("");
			}
		}
	}

	private void setDisturbIcon(ViewHolder holder, Conversation fi) {
		// Refused takes precedence over do-not-disturb. INVISIBLE rather than GONE keeps the
		// icon's space, so the row layout does not shift.
		if (fi.getIsRefuse()==0) {//已拒绝
			holder.refuse.setImageResource(R.drawable.refuse_icon2);
			holder.refuse.setVisibility(View.VISIBLE);
		} else if (fi.isShowNotify()) {// 免打扰
			holder.refuse.setVisibility(View.VISIBLE);
			holder.refuse.setImageResource(R.drawable.disturb_icon2);
		} else {
			holder.refuse.setVisibility(View.INVISIBLE);
		}
	}

	private void initLeftIcon(ViewHolder holder, Conversation fi) {
		// Any status other than 1 or 2, including 0, is treated as sent.
		if (fi.getSendstatus() == 1) {// 发送中
			visible(holder, 1);
		} else if (fi.getSendstatus() == 2) {// 发送失败
			visible(holder, 2);
		} else {// 已发送
			visible(holder, 3);
		}
	}

	/**
	 * 显示不同的icon
	 * @param holder
	 * @param type	1:发送中  2：发送失败  3：已发送
	 */
	private void visible(ViewHolder holder, int type) {
		// Any type outside 1 to 3 leaves all three icons as they were.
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
}
