/*
 * Backs a list of Group records, inflating group_item rows and reusing them through a ViewHolder
 * kept in each row's tag. For each position, initdata picks whether the row is the new-invitations
 * entry or a normal group. It also decides whether the row opens a section headed by whether the
 * user created or joined the group. Both row kinds set the arrow, review count, sign area, header
 * and marker visibility explicitly, because a recycled row keeps whatever the previous item set.
 * Tapping a pending-review count opens DeleteMemberActivity for that group.
 */
package com.galberix.jdyg.contactor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.ui.DeleteMemberActivity;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class GroupAdapter extends BaseAdapter implements View.OnClickListener{

	private List<Group> mgs;

	public GroupAdapter(List<Group> members) {
		this.mgs = members;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still index the list directly.
		return mgs == null ? 0 : mgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position serves as the id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 1.判断缓存是否是空
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载一个布局文件
			convertView = LayoutInflater.from(BaseApplication.appContext).inflate(
					R.layout.group_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.zimu = (TextView) convertView
					.findViewById(R.id.tv_zimu);
			holder.sign = (TextView) convertView
					.findViewById(R.id.tv_sign);
			
			holder.shenghe = (TextView) convertView
					.findViewById(R.id.tv_shenghe);
			holder.groupSign = (TextView) convertView
					.findViewById(R.id.tv_group_sign);
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.riv_head);
			holder.headSign = (ImageView) convertView
					.findViewById(R.id.iv_head_sign);
			holder.jiantou = (ImageView) convertView
					.findViewById(R.id.iv_jiantou_right);

			holder.type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			holder.headsimi = (ImageView) convertView
					.findViewById(R.id.iv_head_simi);
			holder.rlSign = (RelativeLayout) convertView
					.findViewById(R.id.rl_sign);

			// 存储到convertView对象中，供其他人使用
			convertView.setTag(holder);
		} else {
			// 如果convertView不是空的，每次取出来直接使用
			holder = (ViewHolder) convertView.getTag();
		}
		// 根据不同位置还原对应的数据
		Group user = mgs.get(position);
		initdata(position, user, holder);
		return convertView;
	}
	
	
	private void initdata(int position, Group user, ViewHolder holder) {
 
		// The test is on the current item's own iscreate. Trace for items with iscreate 2, 0, 0,
		// 1: position 0 becomes the invitation row, and position 1 (0 differs from 2) gets the
		// 我创建的群 header. Position 2 matches its predecessor, so its header is hidden; position 3
		// differs and gets 我加入的群.
		if(user.getIscreate() == 2){
			//显示新群集合
			if(position == 0 ){
				initNewInvite(user,holder);
			}else{
				if(position == 1){
					visibleZimu(user,holder);
				}else{
					initIsM(position, user, holder);
				}
				//正常的group
				initGroup(user, position,holder);
			}
		}else{
			//显示正常的Group
			if(position == 0){
				// In the normal branch the first row always opens a section.
				visibleZimu(user,holder);
			}else {
				initIsM(position, user, holder);
			}
			initGroup(user, position,holder);
		}
	}

	/**
	 * 显示群类别标题
	 * @param user
	 * @param holder
	 */
	private void visibleZimu(Group user, ViewHolder holder) {
		holder.zimu.setVisibility(View.VISIBLE);
		// Only iscreate 0 reads as created; 1, 2 or any other value gets the joined heading.
		if(user.getIscreate() == 0){
			holder.zimu.setText("我创建的群");
		}else {
			holder.zimu.setText("我加入的群");
		}
	}

	/**
	 * 邀请集合
	 * @param user
	 * @param holder
	 */
	private void initNewInvite(Group user, ViewHolder holder) {
		holder.jiantou.setVisibility(View.VISIBLE); 
		holder.shenghe.setVisibility(View.GONE);
		holder.rlSign.setVisibility(View.GONE);
		holder.name.setText("新的群组");
		holder.headsimi.setVisibility(View.GONE); 
		holder.groupSign.setText(""); 
		holder.zimu.setVisibility(View.GONE);
		holder.headSign.setVisibility(View.GONE);
		// The scale type is set here and again in initGroup because the same ImageView moves
		// between the two row kinds.
		holder.head.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		UniversalImageUtil.mDisplay("", BaseApplication.appContext, holder.head, R.drawable.groupx);
		holder.groupSign.setText("有"+user.getNewCount()+"个群向你发出邀请");
		holder.groupSign.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化谁是自己的的群
	 * @param user
	 * @param holder
	 * @param position
	 */
	private void initIsM(int position, Group user, ViewHolder holder) {
		int curIsc = user.getIscreate();
		int preIsc = 0;
		if(position-1<0){
			preIsc = mgs.get(0).getIscreate();
		}else {
			preIsc = mgs.get(position-1).getIscreate();
		}
		
		// A header appears only where iscreate changes from the previous item, so items must be
		// grouped by iscreate for each section to get a single header.
		if(curIsc != preIsc){
			visibleZimu(user,holder);
		}else{
			holder.zimu.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化Group
	 * @param user
	 * @param pos
	 * @param holder
	 */
	private void initGroup(Group user, int pos,ViewHolder holder) {
		holder.head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		UniversalImageUtil.mDisplay(user.getHeadPic(), BaseApplication.appContext, holder.head,
				R.drawable.default_group_imag);
		holder.name.setText(user.getName()); 
		holder.jiantou.setVisibility(View.GONE);
		holder.rlSign.setVisibility(View.VISIBLE);
		holder.headSign.setVisibility(View.GONE);
		// A null or empty summary hides the text instead of leaving a blank line.
		if(TextUtils.isEmpty(user.getSummary())){
			holder.groupSign.setVisibility(View.GONE);
		}else{
			holder.groupSign.setText(user.getSummary());
			holder.groupSign.setVisibility(View.VISIBLE);
		}
		holder.name.setText(user.getName()); 
		// Level 2 picks the second icon; 1 and every other value use the first.
		if(user.getLevel() == 1){
			holder.type.setImageResource(R.drawable.group_type_1);
		}else if(user.getLevel() == 2){
			holder.type.setImageResource(R.drawable.group_type_2);
		}else {
			//暂时不用第三种
			holder.type.setImageResource(R.drawable.group_type_1);
		}
		
		// The headsimi marker shows only when gtid equals this one fixed id.
		if(!StringUtil.isEmpty(user.getGtid()) && user.getGtid().equals("712249577600")){
			holder.headsimi.setVisibility(View.VISIBLE); 
		}else {
			holder.headsimi.setVisibility(View.GONE); 
		}
	 
		holder.sign.setText(user.getMeCount()+"");
		// The review count shows only on groups the user created that have newCount above zero.
		// The row position goes into the tag so onClick can find the group, and the adapter itself
		// is the listener.
		if(user.getNewCount() > 0 && user.getIscreate() == 0){
			holder.shenghe.setVisibility(View.VISIBLE);
			holder.shenghe.setText("待审核:"+user.getNewCount());
			holder.shenghe.setOnClickListener(this);
			holder.shenghe.setTag(pos);
		}else {
			holder.shenghe.setVisibility(View.GONE);
		}
	}
 
	class ViewHolder {
		RoundedImageView head;
		TextView name; //群名
		TextView sign; //人的数量
		TextView groupSign; //群简介
		ImageView headSign;// 标记
		TextView shenghe; //显示审核的条数
		ImageView jiantou; 
		TextView zimu; //群类别
		ImageView type; //群分类
		ImageView headsimi; //小秘书
		RelativeLayout rlSign; //显示隐藏数据
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shenghe:
			// The tag is the position stored in initGroup; it indexes mgs at click time.
			int pos = (Integer) v.getTag();
			Intent intent = new Intent(BaseApplication.appContext,
					DeleteMemberActivity.class);
			intent.putExtra("ywid", mgs.get(pos).getGid());
			intent.putExtra("from", 1);
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
			// application context, not from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.appContext.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
