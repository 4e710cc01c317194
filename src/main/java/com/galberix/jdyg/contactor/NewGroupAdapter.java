/*
 * Binds a list of pending group invitations to rows, each with an agree button and an ignore
 * button, and sends the chosen answer to the server. A click reads the row's position from the
 * button tag, starts the request, then drops the row from the list at once. The request callback
 * either broadcasts a "gpchange" intent carrying the group or, when no result code came back,
 * reinserts the row. The constructor keeps the list reference it is given, so whoever owns that
 * list sees every removal and reinsertion.
 */
package com.galberix.jdyg.contactor;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.galberix.jdyg.server.AgreeAddGroupServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.FanAttentionServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class NewGroupAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Host activity: it inflates the rows, shows and hides the progress dialog, and sends the
	 * broadcasts.
	 */
	private BaseActivity contex;
	/**
	 * Only its "uid" entry is read; that value opens every request payload.
	 */
	private SharedPreferences sp;
	private List<Group> users;

	public NewGroupAdapter(BaseActivity contex, List<Group> users, 
			SharedPreferences sp) {
		this.contex = contex;
		this.users = users;
		this.sp = sp;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever a row is removed or reinserted.
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup group) {
		ViewHolder holder;
		// Rows are inflated once and their child views are cached in a ViewHolder tag. Recycled
		// rows reuse those views, so every field below must be reset on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(R.layout.new_group_item,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.gSign = (TextView) convertView.findViewById(R.id.tv_group_sign);
			holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
			holder.headSign = (ImageView) convertView.findViewById(R.id.iv_head_sign);
			holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.rlSign = (RelativeLayout) convertView.findViewById(R.id.rl_sign);
			holder.agree = (TextView) convertView.findViewById(R.id.btn_agree);
			holder.free = (TextView) convertView.findViewById(R.id.btn_free);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		Group user = users.get(positon);
		// Buttons are shown again and re-tagged with the current position on every bind. onClick
		// relies on that tag to find the Group, so a recycled row never reports an old position.
		holder.agree.setVisibility(View.VISIBLE);
		holder.free.setVisibility(View.VISIBLE);
		holder.agree.setOnClickListener(this);
		holder.free.setOnClickListener(this);
		holder.agree.setTag(positon);
		holder.free.setTag(positon);
		holder.headSign.setVisibility(View.GONE);
		holder.name.setText(user.getName());
		holder.sign.setText(user.getMeCount() + "");
		
		// TextUtils.isEmpty treats null and "" alike, so a group without a summary hides the line
		// instead of showing a blank one.
		if(TextUtils.isEmpty(user.getSummary())){
			holder.gSign.setVisibility(View.GONE);
		}else{
			holder.gSign.setText(user.getSummary());
			holder.gSign.setVisibility(View.VISIBLE);
		}
		
		holder.type.setVisibility(View.GONE);
		
		// The default image must be set in the else branch, or a recycled row would keep the
		// previous group's picture.
		if (!TextUtils.isEmpty(user.getHeadPic()))
			UniversalImageUtil.mDisplay(user.getHeadPic(), holder.head, contex);
		else
			holder.head.setImageResource(R.drawable.default_head_imag);
		
		return convertView;
	}

	class ViewHolder {
		RoundedImageView head;
		TextView name, sign, gSign;
		ImageView headSign, type;
		RelativeLayout rlSign;
		TextView agree, free;
	}

	@Override
	public void onClick(View v) {
		// getView set this tag to the row's position when it last bound the row.
		int tempPos = (Integer) v.getTag();

		switch (v.getId()) {
		case R.id.btn_free:
			// The request must start before the remove below, because requestFree reads the Group
			// at this position from the list.
			requestFree(tempPos);
			// The row is removed at once, and is put back only if the request fails.
			users.remove(tempPos);
			notifyDataSetChanged();
			break;
		case R.id.btn_agree:
			// The order matches the ignore case: requestAgree looks up the Group before the row is
			// removed.
			requestAgree(tempPos);
			users.remove(tempPos);
			notifyDataSetChanged();

			break;
		default:
			break;
		}
	}

	/**
	 * Posts the ignore answer to "ignorecgi.action". The payload is the stored uid followed by the
	 * Group's from id, to id and group id, each written through PFOutPutStream.writeString.
	 */
	private void requestFree(int pos) {
		try {
			contex.mShowDialog();
			// The Group is captured here, before onClick removes the row, and the callback keeps
			// it for the broadcast or the reinsertion.
			Group user = users.get(pos);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(user.getIdFrom()));
			baos.write(PFOutPutStream.writeString(user.getIdTo()));
			baos.write(PFOutPutStream.writeString(user.getGid()));

			new FanAttentionServer(new BaseDataService.DataServiceResponder() {
				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					contex.mDismissDialog();
					// Code "1" broadcasts type 5 with the Group. Any other non-null code leaves
					// the row removed and sends nothing.
					if ("1".equals(result.code)) {
						Intent intent = new Intent("gpchange");
						intent.putExtra("type", 5);
						intent.putExtra("data", user);
						contex.sendBroadcast(intent);
					} else if (result.code == null) {
						// No reply came (the request failed): the row is put back.
						users.add(Math.min(pos, users.size()), user);
						notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure() {
				}
			}, baos.toByteArray(), "ignorecgi.action", contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same payload and callback shape as requestFree, but posts to "agreecgi.action" and
	 * broadcasts type 1 on success.
	 */
	private void requestAgree(int pos) {
		try {
			contex.mShowDialog();
			Group user = users.get(pos);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(user.getIdFrom()));
			baos.write(PFOutPutStream.writeString(user.getIdTo()));
			baos.write(PFOutPutStream.writeString(user.getGid()));

			new AgreeAddGroupServer(new BaseDataService.DataServiceResponder() {
				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					contex.mDismissDialog();
					if ("1".equals(result.code)) {
						Intent intent = new Intent("gpchange");
						intent.putExtra("type", 1);
						intent.putExtra("data", user);
						contex.sendBroadcast(intent);
					} else if (result.code == null) {
						// Math.min clamps the old position to the current size. Example: with 4
						// rows, row 3 is removed (size 3), then another row goes (size 2), so
						// min(3, 2) = 2 appends the Group at the end instead of throwing.
						users.add(Math.min(pos, users.size()), user);
						notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure() {
				}
			}, baos.toByteArray(), "agreecgi.action", contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
