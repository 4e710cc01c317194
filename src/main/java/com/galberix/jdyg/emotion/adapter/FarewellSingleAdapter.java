/*
 * Binds a list of user profiles into list rows showing avatar, nickname with smiley spans, sex
 * icon, age, height, province and city, education, income and partner requirements. Rows are
 * reused when the list supplies a recycled view, and child views are fetched with ViewHolder.get.
 * Tapping an avatar opens ImageShowActivity for that user's head image, but only once
 * setClickble(true) has been called.
 */
package com.galberix.jdyg.emotion.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.ViewHolder;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.emotion.bean.User;
import com.galberix.jdyg.util.ExParser;

import java.util.List;

public class FarewellSingleAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<User> mUsers;
	// 图片是否可点击
	private boolean clickble;
	
	public FarewellSingleAdapter(Context context, List<User> users) {
		mContext = context;
		mUsers = users;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked to index into it.
		return mUsers == null? 0 : mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_farewell_single_item, null);
		}
		
		// 获取控件
		HeadImageView ivHead = (HeadImageView) ViewHolder.get(convertView, R.id.iv_farewell_single_item_head);
		TextView tvNickName = (TextView) ViewHolder.get(convertView, R.id.tv_farewell_single_item_nick_name);
		ImageView ivSex = (ImageView) ViewHolder.get(convertView, R.id.iv_farewell_single_item_sex);
		TextView tvAge = (TextView) ViewHolder.get(convertView, R.id.tv_farewell_single_item_age);
		TextView tvHeight = (TextView) ViewHolder.get(convertView, R.id.tv_farewell_single_item_height);
		TextView tvCity = (TextView) ViewHolder.get(convertView, R.id.tv_farewell_single_item_city);
		TextView tvEducation = (TextView) ViewHolder.get(convertView, R.id.tv_farewell_single_item_education);
		TextView tvIncome = (TextView) ViewHolder.get(convertView, R.id.tv_farewell_single_item_income);
		TextView tvCondition = (TextView) ViewHolder.get(convertView, R.id.tv_farewell_single_item_condition);
		
		// 获取数据
		final User user = mUsers.get(position);
		
		ivHead.setImageUri(user.getHeadUrl());
		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickble) {
					Intent intent = new Intent(mContext, ImageShowActivity.class);
					// The viewer is given a single image URI, so the start index is always 0.
					intent.putExtra("index", 0);
					intent.putExtra("imageUri", user.getHeadUrl());
					mContext.startActivity(intent);
				}
			}
		});
		Spannable nickName = ExParser.getInstance(mContext).addSmileySpans(user.getNickName());
		tvNickName.setText(nickName);
		// Any value other than 0 shows the girl icon, e.g. both 1 and an unexpected 2 map to it.
		if(user.getSex() == 0) {
			ivSex.setImageResource(R.drawable.farewell_single_boy);
		}else {
			ivSex.setImageResource(R.drawable.farewell_single_girl);
		}
		// Units are appended as literal text, e.g. age 28 shows "28岁" and height 175 shows
		// "175厘米".
		tvAge.setText(user.getAge() + "岁");
		tvHeight.setText(user.getHeight() + "厘米");
		tvCity.setText(user.getProvince() + " " + user.getCity());
		tvEducation.setText(user.getEducation());
		tvIncome.setText(user.getIncome());
		// Only the label is wrapped in a black font tag. The condition text is concatenated as is,
		// so Html.fromHtml also interprets any markup inside it.
		String condition = "<font color=\"#000000\">择偶要求: </font>" + user.getCondition();
		tvCondition.setText(Html.fromHtml(condition));
		
		return convertView;
	}

	public void setClickble(boolean clickble) {
		this.clickble = clickble;
	}
	

}
