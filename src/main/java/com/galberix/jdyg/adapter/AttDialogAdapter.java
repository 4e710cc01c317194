/*
 * Lists friends in the follow dialog with avatar, nickname, a user-type badge and a follow button.
 * Tapping follow on a friend not yet followed updates the row at once and bumps the dialog's
 * follow counter. It then sends an add-attention request built from the stored uid and the
 * friend's id. The response callbacks do nothing, so the row stays marked as followed whatever the
 * request returns.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.server.AddAttentionServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.AttDialog;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class AttDialogAdapter extends BaseAdapter {

	private Context contex;
	private List<Friend> users;
	private ViewHolder holder;
	private AttDialog ad;

	public AttDialogAdapter(Context contex, List<Friend> users, AttDialog ad) {
		this.contex = contex;
		this.users = users;
		this.ad = ad;
	}

	@Override
	public int getCount() {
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
	public View getView(int positon, View convertView, ViewGroup group) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(contex, R.layout.att_dia_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
			holder.att = (TextView) convertView.findViewById(R.id.tv_att);
			holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Friend user = users.get(positon);
		holder.name.setText(user.getNikename());
		// Only contacts marked "M" get an active follow button; every other value, null included,
		// renders as already followed.
		if ("M".equals(user.getContacts())) {
			holder.att.setText("+ 关注");
			holder.att.setBackgroundResource(R.drawable.corner_att_dia);
			holder.att.setTextColor(Color.parseColor("#6996dc"));
			holder.att.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The friend is switched to "G" before notifyDataSetChanged so that the redraw
					// takes the followed branch and drops this listener.
					ad.isAtt++;
					user.setContacts("G");
					notifyDataSetChanged();
					requestAddAttention(user.getYwid());
				}
			});
		} else {
			holder.att.setOnClickListener(null);
			// setOnClickListener makes the view clickable even for a null listener, so clickable
			// is cleared after that call, not before it.
			holder.att.setClickable(false);
			holder.att.setBackgroundResource(R.drawable.corner_uatt_dia);
			holder.att.setTextColor(Color.parseColor("#cccccc"));
			holder.att.setText("已关注");
		}
		// D, H and S each get their own badge and P gets none; any other type, including null,
		// gets the generic badge.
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

		UniversalImageUtil.mDisplay(user.getHeadpic(), contex, holder.head, R.drawable.default_head_imag);
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public ImageView type;
		public TextView att;
		public RoundedImageView head;
	}

	private void requestAddAttention(String id) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The caller's uid comes from the private "config" preferences and defaults to an
			// empty string when absent.
			String uid = contex.getSharedPreferences("config",Context.MODE_PRIVATE).getString("uid", "");
			// The body is the encoded uid followed by the encoded target id, written in this order
			// into one byte array that is posted to addAtt.action.
			byte[] bytesId = PFOutPutStream.writeString(uid);
			baos.write(bytesId);
			byte[] bytesperYwids = PFOutPutStream.writeString(id);
			baos.write(bytesperYwids);
			AddAttentionServer addAttentionServer = new AddAttentionServer(new BaseDataService.DataServiceResponder() {

				@Override
				public void onResult(BaseDataService.DataServiceResult dsm) {
				}

				@Override
				public void onFailure() {
				}

			}, baos.toByteArray(), "addAtt.action", contex);
			addAttentionServer.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
