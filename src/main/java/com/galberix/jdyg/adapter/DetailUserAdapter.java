/*
 * Lists ToLoveApplyBean applicants on a to-love detail screen, showing nickname, content, and age
 * on a badge coloured by sex. Each row can carry a send-flowers button. That button is hidden for
 * every row when start is 1 and for the current user's own entry. A click calls initData, which
 * shows the hosting DetailsToLoveActivity's dialog and posts the sender, target and apply ids to
 * ToLoveFlowersListServer, with that activity as responder. setStart only takes effect on rows
 * bound after it is called.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.ToLoveApplyBean;
import com.galberix.jdyg.server.BaseDataService.DataServiceResponder;
import com.galberix.jdyg.server.BaseDataService.DataServiceResult;
import com.galberix.jdyg.server.ToLoveFlowersListServer;
import com.galberix.jdyg.tolove.DetailsToLoveActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.RoundedImageView;
import com.galberix.jdyg.view.emoji.EmojiconTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class DetailUserAdapter extends BaseAdapter implements OnClickListener,
		DataServiceResponder {

	private Context contex;
	private List<ToLoveApplyBean> users;
	/**
	 * When set to 1 through setStart, the flower button is hidden on every row.
	 */
	private int start;
	/**
	 * Reassigned on every getView call and shared by the helper code of that pass only.
	 */
	private ViewHolder holder;
	private int apply;

	public DetailUserAdapter(Context c, List<ToLoveApplyBean> users) {
		this.contex = c;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int positon) {
		return users.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup group) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.detail_love_item, null);

			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.detail_op_head);
			holder.name = (EmojiconTextView) convertView
					.findViewById(R.id.detail_op_name);
			holder.sex = (TextView) convertView.findViewById(R.id.detail_op_sex);
			holder.love = (TextView) convertView
					.findViewById(R.id.detail_op_count);
			holder.submit = (EmojiconTextView) convertView
					.findViewById(R.id.detail_op_submit);
			holder.btn = (TextView) convertView.findViewById(R.id.tv_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ToLoveApplyBean bean = users.get(positon);

		holder.name.setText(bean.getNickname());
		holder.submit.setText(bean.getContent());
		// The age is concatenated into a String because setText(int) would treat the number as a
		// resource id.
		holder.sex.setText(""+bean.getAge());
		// Sex 0 gets the blue badge and boy icon; any other value gets the red badge and girl
		// icon.
		if(bean.getSex()==0){
			holder.sex.setBackgroundResource(R.drawable.tolove_text_blue_bg);
			Drawable sexBoy = contex.getResources().getDrawable(R.drawable.yue_sex_boy);
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// minimum size first, or the icon would have zero size.
			sexBoy.setBounds(0, 0, sexBoy.getMinimumWidth(), sexBoy.getMinimumHeight());
			holder.sex.setCompoundDrawables(sexBoy, null, null, null);
		}else{
			holder.sex.setBackgroundResource(R.drawable.tolove_text_red_bg);
			Drawable sexGirl = contex.getResources().getDrawable(R.drawable.yue_sex_girl);
			sexGirl.setBounds(0, 0, sexGirl.getMinimumWidth(), sexGirl.getMinimumHeight());
			holder.sex.setCompoundDrawables(sexGirl, null, null, null);
		}
		// The applicant's ywid is compared as text with the stored "uid", so the button appears
		// only for other users' entries and only while start is not 1.
		if(start!=1&&!(""+bean.getYwid()).equals(ActivityUtil.getSharedPreferences(contex).getString("uid", ""))){
			holder.btn.setVisibility(View.VISIBLE);
			if(bean.getFlowers()==1){
				// An applicant who already got flowers (flowers == 1) gets a disabled grey "已送"
				// label, so the button cannot be clicked.
				holder.btn.setEnabled(false);
				holder.btn.setTextColor(contex.getResources().getColor(R.color.black_999));
				holder.btn.setText("已送");
			}else{
				 holder.btn.setEnabled(true);
				 holder.btn.setTextColor(contex.getResources().getColor(R.color.blue));
				 holder.btn.setText("送花");
				 // The position tag lets the listener read the bean at click time rather than
				 // capturing it.
				 holder.btn.setTag(positon);
				 holder.btn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							ToLoveApplyBean bean = users.get((Integer)v.getTag());
							// The apply id and the target's ywid are sent as Strings.
							initData(""+bean.getAid(), ""+bean.getYwid());
						}
					});
			 }
		}else{
			holder.btn.setVisibility(View.GONE);
		}
	
		// default_head_imag is the placeholder used when the head picture is missing or not yet
		// loaded.
		UniversalImageUtil.mDisplay(bean.getHeadpic(),contex,holder.head,R.drawable.default_head_imag);
		return convertView;
	}

	public class ViewHolder {
		public RoundedImageView head;
		public EmojiconTextView name;
		public TextView sex;
		public TextView love;
		public EmojiconTextView submit;
		public TextView btn;
	}

	private void initData(String eId,String tYwid) {
		try {
			((DetailsToLoveActivity) contex).mShowDialog();
			SharedPreferences sp = ActivityUtil
					.getSharedPreferences(contex);
			String ywId = sp.getString("uid", "");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The field order is sender uid, target ywid, then apply id.
			baos.write(PFOutPutStream.writeString(ywId));
			baos.write(PFOutPutStream.writeString(tYwid));
			baos.write(PFOutPutStream.writeString(eId));
			// The activity, not this adapter, receives the server callback, so this adapter's
			// onResult plays no part in the flower request.
			new ToLoveFlowersListServer((DetailsToLoveActivity) contex, baos.toByteArray(),
					"appointmentSendFlowers.action", contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResult(DataServiceResult result) {

	}

	@Override
	public void onFailure() {

	}

	/**
	 * Call notifyDataSetChanged afterwards so rows already on screen redraw with the new button
	 * visibility.
	 */
	public void setStart(int start) {
		this.start = start;
	}

	public void setApply(int apply) {
		this.apply = apply;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
}
