/*
 * Binds a list of Friend entries to att_item rows that show nickname, signature, head picture and
 * a badge chosen from the user type code. getView inflates or reuses a row and stores its child
 * views in the shared holder field. initAttention then fills those views from the Friend at that
 * position. Because initAttention reads the holder field, it must run right after getView has set
 * it.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

/**
 * 
 * @remark 关注或粉丝信息列表适配器
 */
public class AttentionAdapter extends BaseAdapter {
	/**
	 * Always the application-wide context from BaseApplication, used only to inflate rows.
	 */
	private Context contex;

	private ViewHolder holder;

	private List<Friend> users;

	public AttentionAdapter(List<Friend> users) {
		this.contex = BaseApplication.appContext;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return users == null ? 0 : users.size();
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
	public View getView(int position, View convertView, ViewGroup group) {
		// Child views are looked up once for each new row and kept in its tag; a recycled row gets
		// its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.att_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.riv_head);
			holder.headSign = (ImageView) convertView
					.findViewById(R.id.iv_head_sign);
			holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friend user = users.get(position);
		initAttention(position, user);
		return convertView;
	}

	private void initAttention(int position, Friend user) {
		holder.name.setVisibility(View.VISIBLE);
		// The name is always shown and the group head marker is always hidden here, so a reused
		// row never keeps another state.
		holder.headSign.setVisibility(View.GONE);
		holder.name.setText(user.getNikename());
		UniversalImageUtil.mDisplay(user.getHeadpic(),
				BaseApplication.appContext, holder.head,
				R.drawable.default_head_imag);
		// An empty or null signature clears the text, so a recycled row does not keep the previous
		// friend's signature.
		if (!TextUtils.isEmpty(user.getSign())) {
			holder.sign.setText(user.getSign());
		} else {
			holder.sign.setText("");
		}
		// Every branch sets both visibility and image, because a reused row may still show the
		// last badge. Example: "H" shows type_hu, "P" hides the badge, and null or any unlisted
		// code shows type_other.
		if ("D".equals(user.getUtypes())) {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setImageResource(R.drawable.type_yi);
		} else if ("H".equals(user.getUtypes())) {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setImageResource(R.drawable.type_hu);
		} else if ("S".equals(user.getUtypes())) {
			holder.type.setImageResource(R.drawable.type_study);
			holder.type.setVisibility(View.VISIBLE);
		} else if ("P".equals(user.getUtypes())) {
			holder.type.setVisibility(View.GONE);
		} else {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setImageResource(R.drawable.type_other);
		}
	}

	class ViewHolder {
		/** 名字 */
		TextView name;
		/** 签名 */
		TextView sign;
		/** 头像 */
		RoundedImageView head;
		/** 分组头像的标志 */
		ImageView headSign;
		/** 类型图片 */
		ImageView type;
	}
}
