/*
 * Lists the comments of one circle post with clickable names and text, and handles taps and long
 * presses on them. getView binds each comment and puts user ids or the position into view tags.
 * onClick opens a user centre from a name tag, or asks the CircleActivity to show its bar for the
 * tapped comment. onLongClick offers copying, plus deletion for the user's own comments; deletion
 * both sends a removeDyComment.action request and removes the comment from the activity's data.
 * The pos field is shared: a long press sets it and the dialog callbacks read it later.
 */
package com.galberix.jdyg.adapter;

import android.content.SharedPreferences;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.CircleComment;
import com.galberix.jdyg.server.DeleteDynmicServer;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.http.YebanDialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class CirlcleCommentAdapter extends BaseAdapter implements
		View.OnClickListener, View.OnLongClickListener {
	private CircleActivity contex;

	private ViewHolder holder;

	private List<CircleComment> coms;

	private SharedPreferences sp;

	private int pos;

	/**
	 * Index of the post these comments belong to; it is passed to showBar unchanged and to
	 * deleteComment minus one.
	 */
	private int circle;

	public CirlcleCommentAdapter(CircleActivity contex, int circle,
			List<CircleComment> coms, SharedPreferences sp) {
		this.contex = contex;
		this.coms = coms;
		this.sp = sp;
		this.circle = circle;
	}

	@Override
	public int getCount() {
		// While the context is a CircleActivity, a list of more than ten comments is cut to the
		// first ten, and a smaller list shows every comment. Example: 14 comments give 10 rows,
		// and 6 give 6.
		return coms == null ? 0 : coms.size() > 10 ? contex instanceof CircleActivity ? 10
				: coms.size()
				: coms.size();
	}

	@Override
	public Object getItem(int position) {
		return coms.get(position);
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
					R.layout.item_com_circle, null);
			holder.toName = (TextView) convertView.findViewById(R.id.tv_to_name);
			holder.fromName = (TextView) convertView
					.findViewById(R.id.tv_from_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_from_to_content);
			holder.huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleComment com = coms.get(position);
		// Listeners and tags are set on every bind, not only on inflate, because a reused row must
		// carry the ids and position of its current comment.
		holder.toName.setOnClickListener(this);
		holder.fromName.setOnClickListener(this);
		holder.content.setOnClickListener(this);
		holder.content.setOnLongClickListener(this);

		// The name tags hold user ids as Strings for onClick; the content tag holds the position
		// as an Integer for onClick and onLongClick.
		holder.toName.setTag(com.getYwidt());
		holder.fromName.setTag(com.getYwidf());
		holder.content.setTag(position);
		holder.fromName.setText(com.getFnickname());
		// A pid other than "0" marks a reply, which shows the reply marker and the recipient's
		// name; getPid() must be non-null.
		if (!com.getPid().equals("0")) {
			holder.huifu.setVisibility(View.VISIBLE);
			holder.toName.setVisibility(View.VISIBLE);
			holder.toName.setText(com.getTnickname());
		} else {
			holder.huifu.setVisibility(View.GONE);
			holder.toName.setVisibility(View.GONE);
		}
		// The text gets a " : " prefix so it reads on from the names, and smiley codes in it
		// become image spans.
		Spannable span = ExParser.getInstance(contex).addSmileySpans(
				" : " + com.getContent());
		holder.content.setText(span);
		if (contex instanceof CircleActivity) {
			holder.toName.setSingleLine(true);
			holder.content.setSingleLine(true);
			holder.fromName.setSingleLine(true);
		} else {
			holder.toName.setSingleLine(false);
			holder.content.setSingleLine(false);
			holder.fromName.setSingleLine(false);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_from_name:
			UserCentreActivity.lauch(contex, (String) v.getTag());
			break;
		case R.id.tv_to_name:
			UserCentreActivity.lauch(contex, (String) v.getTag());
			break;
		case R.id.tv_from_to_content:
			pos = (Integer) v.getTag();
			if (contex instanceof CircleActivity) {
				contex.showBar(circle, pos);
			}
			break;
		}
	}

	/**
	 * Builds the request body from the stored uid followed by the comment id, each encoded with
	 * PFOutPutStream.writeString, and runs DeleteDynmicServer on it. An IOException while writing
	 * is only printed, and no request is sent.
	 */
	private void doDeleteComment(String cId) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(cId));

			new DeleteDynmicServer(contex, baos.toByteArray(),
					"removeDyComment.action", contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Kept in the field because the dialog callbacks below run after this method returns, and
		// they read pos at that time.
		pos = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tv_from_to_content:
			// Only comments whose sender id equals the stored uid offer deletion. Option 0 copies
			// the text, and option 1 deletes it both on the server and in the activity's list.
			if (coms.get(pos).getYwidf().equals(sp.getString("uid", ""))) {
				AllUtils.getPopDialog(contex, new YebanDialogInterface() {
					@Override
					public void itemClick(int position) {
						if (position == 0) {
							AllUtils.copy(coms.get(pos).getContent(), contex);
						} else if (position == 1) {
							doDeleteComment(coms.get(pos).getId());
							contex.deleteComment(circle - 1, pos);
						}
					}
				}, new String[] { "复制内容", "删除内容" }, "提示", -1);
			} else {
				AllUtils.getPopDialog(contex, new YebanDialogInterface() {
					@Override
					public void itemClick(int position) {
						if (position == 0) {
							AllUtils.copy(coms.get(pos).getContent(), contex);
						}
					}
				}, new String[] { "复制内容" }, "提示", -1);
			}
			return true;
		}
		return false;
	}

	class ViewHolder {
		TextView content, toName, fromName, huifu;
	}
}
