/*
 * Renders a detail screen's list of DynamicInfo entries in one of three modes picked by flag. Mode
 * 1 shows comments, with a delete link on the current user's own entries and a reply button on
 * everyone else's. Mode 2 shows forwards with both controls hidden, and mode 3 binds only the
 * avatar and name. The adapter is its own click listener. A delete sends a removal request through
 * DeleteDynmicServer, with this adapter as responder, then drops the row and tells the
 * DynamicDetailActivity. A reply starts a compose screen for a result from that activity.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.server.BaseDataService.DataServiceResponder;
import com.galberix.jdyg.server.BaseDataService.DataServiceResult;
import com.galberix.jdyg.server.DeleteDynmicServer;
import com.galberix.jdyg.ui.CommitDynamicActivity;
import com.galberix.jdyg.ui.DynamicDetailActivity;
import com.galberix.jdyg.ui.RetweetDynamicActivity;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 详情评论/转发适配器
 */

public class DetailAdapter extends BaseAdapter implements OnClickListener, DataServiceResponder {

	private Context ctx;
	private List<DynamicInfo> infos;
	/**
	 * The holder of the row being bound; getView reassigns it on every call, so it is only
	 * meaningful inside one getView pass.
	 */
	private ViewHolder holder;
	/**
	 * Display mode: 1 comments, 2 forwards, 3 avatar plus name; any other value leaves the row
	 * unbound.
	 */
	private int flag;
	private DynamicDetailActivity detail;
	private SharedPreferences sp;
	/**
	 * The parent dynamic, passed as an extra to the compose screens that Reply launches.
	 */
	private DynamicInfo dynamicdetail;

	public DetailAdapter(Context context, List<DynamicInfo> infos, int flag,
			DynamicDetailActivity detailt,DynamicInfo dynamic) {
		this.ctx = context;
		this.infos = infos;
		this.flag = flag;
		this.detail = detailt;
		this.dynamicdetail = dynamic;
		// The current user id is read from these preferences under "uid", with "" when it is
		// absent.
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		if (infos == null) {
			return 0;
		} else {
			return infos.size();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicInfo di = infos.get(position);
		if (convertView == null) {
			// The null parent means the inflated root's layout params are not taken from the list.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.detail_item,
					null);
			holder = new ViewHolder();
			holder.iv_head = (RoundedImageView) convertView
					.findViewById(R.id.detail_op_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.detail_op_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.detail_op_time);
			holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.detail_op_content);
			holder.btn_reply = (Button) convertView
					.findViewById(R.id.detail_op_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String msg;
		switch (flag) {
		case 1:
			// The delete link is shown only when the logged-in uid equals the entry's author id;
			// everyone else's entries get the reply button instead.
			if (sp.getString("uid", "").equals(di.getOp_ywidf())) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.btn_reply.setVisibility(View.GONE);
				holder.delete.setOnClickListener(this);
				// The row position is stored in the tag so onClick can find the entry; recycled
				// rows get it overwritten here.
				holder.delete.setTag(position);
			} else {
				holder.btn_reply.setTag(position);
				holder.btn_reply.setOnClickListener(this);
				holder.delete.setVisibility(View.GONE);
				holder.btn_reply.setVisibility(View.VISIBLE);
			}
			UniversalImageUtil.mDisplay(di.getOp_head(),holder.iv_head,ctx);
			holder.tv_name.setText(di.getOp_name());
			holder.tv_time.setText(di.getCtimeStr());
			msg = di.getOp_content();
			// When a target user is present the text is prefixed, e.g. target "abc" and content
			// "hi" in mode 1 give "回复@abc hi"; otherwise the content is used as is.
			if (msg != null && !"".equals(msg)) {
				String tmsg = di.getOp_tusername();
				if (tmsg == null) {
					tmsg = msg;
				} else {
					if (flag == 1) {
						tmsg = "回复@" + di.getOp_tusername() + " " + msg;
					} else {
						tmsg = "转发@" + di.getOp_tusername() + " " + msg;
					}
				}
				// ExParser turns smiley codes in the text into image spans before display.
				Spannable spn = ExParser.getInstance(ctx).addSmileySpans(tmsg);
				holder.tv_content.setText(spn);
			} else {
				if (flag == 1) {
					
				}
				// The text is cleared so a recycled row does not keep the previous entry's
				// content.
				holder.tv_content.setText("");
			}
			break;
		case 2:
			// INVISIBLE rather than GONE keeps the space of both controls in the row layout.
			holder.delete.setVisibility(View.INVISIBLE);
			holder.btn_reply.setVisibility(View.INVISIBLE);
			UniversalImageUtil.mDisplay(di.getOp_head(),holder.iv_head,ctx);
			holder.tv_name.setText(di.getOp_name());
			holder.tv_time.setText(di.getCtimeStr());
			msg = di.getOp_content();
			if (msg != null && !"".equals(msg)) {
				String tmsg = di.getOp_tusername();
				if (tmsg == null) {
					tmsg = msg;
				} else {
					// Here flag is 2, so a named target always gets the "转发@" prefix.
					if (flag == 1) {
						tmsg = "回复@" + di.getOp_tusername() + " " + msg;
					} else {
						tmsg = "转发@" + di.getOp_tusername() + " " + msg;
					}
				}
				Spannable spn = ExParser.getInstance(ctx).addSmileySpans(tmsg);
				holder.tv_content.setText(spn);
			} else {
				if (flag == 1) {
				}
				holder.tv_content.setText("");
			}
			break;
		case 3:
			holder.delete.setVisibility(View.INVISIBLE);
			UniversalImageUtil.mDisplay(di.getOp_head(),holder.iv_head,ctx);
			// In this mode the operator name is written into the time view, and only the avatar
			// and that view are bound.
			holder.tv_time.setText(di.getOp_name());
			holder.btn_reply.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		return convertView;
	}

	public class ViewHolder {
		private RoundedImageView iv_head;
		private TextView tv_name;
		private TextView tv_time;
		private TextView delete;
		private TextView tv_content;
		private Button btn_reply;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			// The tag is the row position set in getView.
			int pos = (Integer) v.getTag();
			// The request is built from the entry before it is removed, because removal shifts the
			// later indexes.
			doDeleteComment(infos.get(pos).getOp_did());
			infos.remove(pos);
			// The activity is told first, then the list redraws without the removed row.
			detail.notifyComment();
			this.notifyDataSetChanged();
			break;
		case R.id.detail_op_reply:
			int replyPosition = (Integer) v.getTag();
			Reply(replyPosition);
			break;
		default:
			break;
		}	
	}

	public void Reply(int itemId) {
		DynamicInfo rinfo = infos.get(itemId);
		Intent it = new Intent();
		// Mode 1 opens the comment composer with request code 1002; mode 2 opens the forward
		// screen with 1003. Other modes start nothing. Both are launched through the detail
		// activity, so results arrive in its onActivityResult.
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

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(DataServiceResult result) {
		// Only a removeDyComment.action reply with code "1" is matched; the row was already
		// removed locally in onClick.
		if ("removeDyComment.action".equals(result.action)) {
			if ("1".equals(result.code)) {

			}
		}
	}

	private void doDeleteComment(String cId) {
		try {
			// The payload is the user id followed by the comment id, each encoded by
			// PFOutPutStream.writeString. If writing fails the trace is printed and no request is
			// sent.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String ywId = sp.getString("uid", "");
			baos.write(PFOutPutStream.writeString(ywId));
			baos.write(PFOutPutStream.writeString(cId));
			new DeleteDynmicServer(this, baos.toByteArray(),
					"removeDyComment.action", ctx).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
