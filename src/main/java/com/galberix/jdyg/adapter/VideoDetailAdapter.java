/*
 * Lists the reply, retweet or like entries of one dynamic, with flag choosing the mode. Modes 1
 * and 2 show avatar, name, time, content and a reply button; mode 3 shows the avatar and name
 * only. Rows recycle a ViewHolder through the view tag, and each reply button carries its row
 * position under R.id.tag_first. A tap goes through onClick to Reply, which starts the compose
 * screen for that mode from the detail activity and passes both the whole dynamic and the tapped
 * entry.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.ui.CommitDynamicActivity;
import com.galberix.jdyg.ui.RetweetDynamicActivity;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends BaseAdapter implements View.OnClickListener {

	private Context ctx;
	private List<DynamicInfo> infos;
	private int flag;
	private Activity detail;
	private ViewHolder holder;
	private DynamicInfo dynamicdetail;

	public VideoDetailAdapter(Context context, List<DynamicInfo> list, int f,
			Activity d, DynamicInfo info) {
		this.ctx = context;
		this.infos = list;
		this.flag = f;
		this.detail = d;
		this.dynamicdetail = info;
	}

	@Override
	public int getCount() {
		// A null list gives the size of a new empty list, which is 0, so no rows are shown.
		return infos == null ? new ArrayList<DynamicInfo>().size() : infos
				.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DynamicInfo di = infos.get(position);
		if (view == null) {

			view = LayoutInflater.from(ctx).inflate(R.layout.detail_item, null);
			holder = new ViewHolder();
			holder.iv_head = (RoundedImageView) view
					.findViewById(R.id.detail_op_head);
			holder.tv_name = (TextView) view.findViewById(R.id.detail_op_name);
			holder.tv_time = (TextView) view.findViewById(R.id.detail_op_time);
			holder.tv_content = (TextView) view
					.findViewById(R.id.detail_op_content);
			holder.btn_reply = (Button) view.findViewById(R.id.detail_op_reply);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Position and listener are set on every bind, not only at inflation, so a recycled button
		// always reports the row it now shows.
		holder.btn_reply.setTag(R.id.tag_first, Integer.valueOf(position));
		holder.btn_reply.setOnClickListener(this);

		switch (flag) {
		case 1: // 添加回复
		case 2: // 添加转发
			UniversalImageUtil.mDisplay(di.getOp_head(), holder.iv_head, ctx);

			holder.tv_name.setText(di.getOp_name());
			holder.btn_reply.setVisibility(View.VISIBLE);
			holder.tv_time.setText(di.getCtimeStr());

			String msg = di.getOp_content();
			if (msg != null && !"".equals(msg)) {

				String tmsg = di.getOp_tusername();
				// Without a target user the message is shown as it is; with one it gets a prefix,
				// so flag 1, user "amy" and message "hi" give "回复@amy hi".
				if (tmsg == null) {
					tmsg = msg;
				} else {
					if (flag == 1) {
						tmsg = "回复@" + di.getOp_tusername() + " " + msg;

					} else {
						tmsg = "转发@" + di.getOp_tusername() + " " + msg;
					}
				}

				Spannable spn = ExParser.getInstance(ctx).addSmileySpans(tmsg);

				holder.tv_content.setText(spn);
			} else {
				holder.tv_content.setText("");
				if (flag == 1) {
				} else {
				}
			}
			break;
		case 3: // 添加点赞
			UniversalImageUtil.mDisplay(di.getOp_head(), holder.iv_head, ctx);
			// Like rows put the operator's name into the time view and make the reply button
			// invisible, so Reply is never reached from them.
			holder.tv_time.setText(di.getOp_name());
			holder.btn_reply.setVisibility(View.INVISIBLE);
			break;
		}

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.detail_op_reply: {
			// findViewById on a view matches the view itself first, so this returns the tapped
			// button.
			Button btnReply = (Button) view.findViewById(R.id.detail_op_reply);
			int replyPosition = (Integer) btnReply.getTag(R.id.tag_first);
			Reply(replyPosition);
		}
			break;

		}
	}

	public void Reply(int itemId) {
		DynamicInfo rinfo = infos.get(itemId);
		Intent it = new Intent();
		// Results return to the detail activity's onActivityResult with request code 1002 for a
		// reply and 1003 for a retweet; any other flag starts nothing.
		if (1 == flag) {
			it.setClass(ctx, CommitDynamicActivity.class);
			it.putExtra("commitdi", dynamicdetail);
			it.putExtra("position", itemId);
			it.putExtra("opid", "detail");
			it.putExtra("replydi", rinfo);
			detail.startActivityForResult(it, 1002);
		}
		if (2 == flag) {
			it.setClass(ctx, RetweetDynamicActivity.class);
			it.putExtra("di", dynamicdetail);
			it.putExtra("replydi", rinfo);
			detail.startActivityForResult(it, 1003);
		}
	}

	public class ViewHolder {

		private RoundedImageView iv_head;
		private TextView tv_name, tv_time, tv_content;
		private Button btn_reply;

	}
}
