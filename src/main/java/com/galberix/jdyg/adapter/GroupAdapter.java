/*
 * Renders the user's group list from User entries, with an optional invite entry and section
 * labels between created and joined groups. When a row's newCount is above zero, position 0 is
 * drawn as the "新的群组" invite entry and position 1 always gets a label. Later rows get a label only
 * when iscreate differs from the row before. With no invites, isFind hides all labels; otherwise
 * position 0 is always labelled. initGroup binds the group details, and a tap on the
 * pending-review count opens DeleteMemberActivity.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.User;
import com.galberix.jdyg.ui.DeleteMemberActivity;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class GroupAdapter extends BaseAdapter implements OnClickListener {

	private List<User> mgs;
	private Context contex;
	/**
	 * The holder of the row being bound. The private init methods write into it, so they may only
	 * run inside getView after it is assigned.
	 */
	private ViewHolder holder;
	/**
	 * True for search results, where rows without invites get no section labels.
	 */
	private boolean isFind=false;

	public GroupAdapter(List<User> gs) {
		this.contex = BaseApplication.appContext;
		this.mgs = gs;
	}

	public void setFind(boolean isfind) {
		this.isFind=isfind;
	}

	@Override
	public int getCount() {
		return mgs == null ? 0 : mgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.group_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.zimu = (TextView) convertView.findViewById(R.id.tv_zimu);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.shenghe = (TextView) convertView.findViewById(R.id.tv_shenghe);
			holder.groupSign = (TextView) convertView.findViewById(R.id.tv_group_sign);
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.riv_head);
			holder.headSign = (ImageView) convertView.findViewById(R.id.iv_head_sign);
			holder.jiantou = (ImageView) convertView
					.findViewById(R.id.iv_jiantou_right);
			holder.type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			holder.headsimi = (ImageView) convertView.findViewById(R.id.iv_head_simi);
			holder.rlSign = (RelativeLayout) convertView.findViewById(R.id.rl_sign);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User user = mgs.get(position);
		// The check uses the current row's own newCount, so the invite layout depends on each
		// entry rather than on the list as a whole.
		if(user.getNewCount()>0){
			if (position == 0) {
				initNewInvite(user);
			} else if (position == 1) {
				holder.zimu.setVisibility(View.VISIBLE);
				// The label text follows compare == 1 (created) or not (joined), while the
				// decision to show it elsewhere follows iscreate.
				if (user.getCompare() == 1) {
					holder.zimu.setText("我创建的群");
				} else {
					holder.zimu.setText("我加入的群");
				}
				initGroup(user,position);
			} else {
				initIsM(position, user);
				initGroup(user,position);
			}
			
		}else{
			
			if(isFind){
				holder.zimu.setVisibility(View.GONE);
				initGroup(user,position);
			}else{
				if (position == 0) {
					holder.zimu.setVisibility(View.VISIBLE);
						if (user.getCompare() == 1) {
							holder.zimu.setText("我创建的群");
						} else {
							holder.zimu.setText("我加入的群");
						}
				} else {
					initIsM(position, user);
				}
				initGroup(user,position);
				
			}
		}
		return convertView;
	}

	private void initNewInvite(User user) {
		holder.jiantou.setVisibility(View.VISIBLE);
		holder.shenghe.setVisibility(View.GONE);
		holder.rlSign.setVisibility(View.GONE);
		holder.name.setText("新的群组");
		holder.headsimi.setVisibility(View.GONE);
		holder.groupSign.setText("");
		holder.zimu.setVisibility(View.GONE);
		holder.headSign.setVisibility(View.GONE);
		// The invite entry shows a fixed icon and a line such as "有3个群向你发出邀请" when newCount is 3.
		holder.head.setImageResource(R.drawable.new_group);
		holder.groupSign.setText("有" + user.getNewCount() + "个群向你发出邀请");
		holder.groupSign.setVisibility(View.VISIBLE);
	}

	/**
	 * 我创建的群和我加入的群
	 * @param position
	 * @param user
	 */
	private void initIsM(int position, User user) {
		String curIsc = user.getIscreate();
		// The previous index is clamped to 0, so position 0 would be compared with itself and stay
		// unlabelled.
		int perisition = (position - 1) < 0 ? 0 : (position - 1);
		String preIsc = mgs.get(perisition).getIscreate();
		// A label marks each change of iscreate; e.g. iscreate Y, Y, N gives no label on row 1 and
		// a label on row 2.
		if (!curIsc.equals(preIsc)) {
			holder.zimu.setVisibility(View.VISIBLE);
			if (user.getCompare() == 1) {
				holder.zimu.setText("我创建的群");
			} else {
				holder.zimu.setText("我加入的群");
			}
		} else {
			holder.zimu.setVisibility(View.GONE);
		}
	}
	
	private void initGroup(User user,int pos) {
		if (!TextUtils.isEmpty(user.getHeadpic())) {
			UniversalImageUtil.mDisplay(user.getHeadpic(),holder.head,contex);
		} else {
			// The default group image is used when the entry has no head picture.
			holder.head.setImageResource(R.drawable.default_group_imag);
		}
		holder.name.setText(user.getRealName());
		holder.jiantou.setVisibility(View.GONE);
		holder.rlSign.setVisibility(View.VISIBLE);
		holder.headSign.setVisibility(View.GONE);
		if(TextUtils.isEmpty(user.getSummary())){
			holder.groupSign.setVisibility(View.GONE);
		}else{
			holder.groupSign.setText(user.getSummary());
			holder.groupSign.setVisibility(View.VISIBLE);
		}
		// The displayed name ends up as getName, which replaces the real name set above.
		holder.name.setText(user.getName());
		// Level "2" gets the type-2 icon; "1" and every other value get the type-1 icon.
		if("1".equals(user.getLevel())){
			holder.type.setImageResource(R.drawable.group_type_1);
		}else if("2".equals(user.getLevel())){
			holder.type.setImageResource(R.drawable.group_type_2);
		}else{
			holder.type.setImageResource(R.drawable.group_type_1);
		}
		// The extra head marker appears only for groups whose gtypeid equals this one fixed id.
		if(!StringUtil.isEmpty(user.getGtypeid())&&user.getGtypeid().equals("712249577600")){
			holder.headsimi.setVisibility(View.VISIBLE);
		}else{
			holder.headsimi.setVisibility(View.GONE);
		}
		holder.sign.setText(user.getMeCount()+"");
		// The pending count shows only on groups the user created ("Y") with new applicants; e.g.
		// 3 shows "待审核:3". The tag carries the row position for onClick.
		if (user.getNewucount()>0&&"Y".equals(user.getIscreate())) {
			holder.shenghe.setVisibility(View.VISIBLE);
			holder.shenghe.setText("待审核:" + user.getNewucount());
			holder.shenghe.setOnClickListener(this);
			holder.shenghe.setTag(pos);
		} else {
			holder.shenghe.setVisibility(View.GONE);
		}
	}

	public void setUsers(List<User> users) {
		// The new list is not drawn until the caller invokes notifyDataSetChanged.
		this.mgs = users;
	}

	class ViewHolder {
		TextView zimu;
		TextView name;
		TextView sign;
		TextView shenghe;
		TextView groupSign;
		RelativeLayout rlSign;
		RoundedImageView head;
		ImageView jiantou;
		ImageView type;
		ImageView headSign;
		ImageView headsimi;
	}

	@Override
	public void onClick(View view) {
		Intent member;
		switch (view.getId()) {
		case R.id.tv_shenghe:
			// The position comes from the tag set in initGroup, and the group id of that entry is
			// sent as "ywid".
			int pos = (Integer) view.getTag();
			member = new Intent(contex,
					DeleteMemberActivity.class);

			member.putExtra("ywid",mgs.get(pos).getGid());
			member.putExtra("from", 1);
			// The context is the application context, so starting an activity needs a new task.
			member.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contex.startActivity(member);
			break;
		default:
			break;
		}
		
	}
}
