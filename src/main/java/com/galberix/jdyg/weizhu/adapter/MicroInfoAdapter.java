/*
 * Lists the comments on one micro post, one row each, with avatar, smiley-decorated name, time and
 * content. Rows for the signed-in user's own comments offer delete, and all other rows offer
 * reply. Delete sends the stored uid and the comment's rcid to the removeRaiseComment.action
 * server. Its per-request responder records the tapped comment in commentBean before passing the
 * result to this adapter's onResult. On code "1", onResult removes that comment from the shared
 * list and refreshes. Reply opens MicroCommentActivity for a result, carrying the comment and the
 * post.
 */
package com.galberix.jdyg.weizhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroDeleteCommentServer;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.weizhu.MicroCommentActivity;
import com.galberix.jdyg.weizhu.bean.MicroBean;
import com.galberix.jdyg.weizhu.bean.MicroCommentBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class MicroInfoAdapter extends BaseAdapter implements BaseDataService.DataServiceResponder{

	private Context mContext;
	private List<MicroCommentBean> comments;
	/**
	 * Comment whose delete has just answered; onResult removes exactly this one, so it must be
	 * assigned before onResult runs.
	 */
	private MicroCommentBean commentBean;
	/**
	 * Post these comments belong to, sent along with every reply.
	 */
	private MicroBean microInfo;
	
	public MicroInfoAdapter(Context context,List<MicroCommentBean> coms,MicroBean micro) {
		this.mContext = context;
		// The caller's list is held by reference, so removals in onResult also change the caller's
		// list.
		this.comments = coms;
		this.microInfo = micro;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return comments == null ? 0 : comments.size();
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
		
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; recycled rows get them from
		// the tag, so showView must reset every visibility and listener.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.micro_info_comment_item, null);
			findViewByIds(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		showView(position,holder);
		
		return convertView;
	}
	
	private void findViewByIds(ViewHolder holder,View view){
		holder.ivHead = (HeadImageView) view.findViewById(R.id.iv_micro_info_item_head);
		holder.tvNickName = (TextView) view.findViewById(R.id.tv_micro_info_item_nickname);
		holder.tvTime = (TextView) view.findViewById(R.id.tv_micro_info_item_time);
		holder.tvContent = (TextView) view.findViewById(R.id.tv_micro_info_item_content);
		holder.tvDelete = (TextView) view.findViewById(R.id.tv_micro_info_item_delete);
		holder.tvReply = (TextView) view.findViewById(R.id.tv_micro_info_item_reply);
	}
	private void showView(int position,ViewHolder holder){
		final MicroCommentBean dynamic = comments.get(position);
		holder.ivHead.setImageUri(dynamic.getFhpic());
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Tapping your own avatar opens the user centre with from=2; any other id, or no
            	// stored uid, goes through UserCentreActivity.lauch.
            	String st = ActivityUtil.getSharedPreferences(mContext).getString("uid", "");
            	if(!StringUtil.isEmpty(st) && st.equals(dynamic.getFywid()+"")){
            		Intent in = new Intent(mContext,UserCentreActivity.class);
            		in.putExtra("ywid", st);
            		in.putExtra("from", 2);
            		mContext.startActivity(in);
            	}else{
            		UserCentreActivity.lauch(mContext, dynamic.getFywid()+"");
            	}
            }
        });
		
		Spannable nickNames = ExParser.getInstance(mContext).addSmileySpans(dynamic.getFname());
		holder.tvNickName.setText(nickNames);
		holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.dynamic_name_textColor));
		holder.tvTime.setText(dynamic.getCtimeStr());
		String content = dynamic.getText();
		// Reset because a recycled row may carry any earlier state.
		holder.tvContent.setVisibility(View.VISIBLE);
		
		//只有自己的评论才可以删除
		if(ActivityUtil.getSharedPreferences(mContext).getString("uid", "").equals(dynamic.getFywid()+"")){
			// Each branch sets both buttons, since a recycled row may have shown the other one.
			holder.tvDelete.setVisibility(View.VISIBLE);
			holder.tvReply.setVisibility(View.GONE);
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped comment goes with its own request, and onResult removes that one.
					delete(dynamic);
				}
			});
		}else{
			holder.tvReply.setVisibility(View.VISIBLE);
			holder.tvDelete.setVisibility(View.GONE);
			holder.tvReply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Replying needs a login; otherwise the login screen opens instead.
					if(UserUtil.isLogin(mContext)){
						reply(dynamic);
					}else{
						ActivityUtil.startActivity(mContext, LoginActivity.class);
					}
				}
			});
		}
		// This local name hides the comments field for the rest of the method.
		Spannable comments = ExParser.getInstance(mContext).addSmileySpans(content);
		// A positive pid marks a reply to another comment, so the target's name is put in front;
		// with tname "Ann" and text "hi" the row reads 回复Ann: hi.
		if(dynamic.getPid() > 0){
			holder.tvContent.setText(new SpannableStringBuilder("回复"+dynamic.getTname()+": ").append(comments));
		}else{
			holder.tvContent.setText(comments);
		}
	}
	
	/**回复评论*/
	protected void reply(MicroCommentBean comment) {
		Bundle b = new Bundle();
		b.putSerializable("comment", comment);
		b.putSerializable("micro", microInfo);
		// Request code 1; the Bundle carries the comment being answered and its post.
		ActivityUtil.startActivityForResult(mContext, MicroCommentActivity.class, 1, b);
	}
	
	/**删除评论*/
	protected void delete(final MicroCommentBean micro) {
		try {
			// The request body is two encoded strings in this order: the stored uid (default "0"),
			// then the comment's rcid.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(ActivityUtil.getSharedPreferences(mContext).getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(micro.getRcid()+""));
			BaseDataService.DataServiceResponder responder = new BaseDataService.DataServiceResponder() {
				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					// Set just before forwarding, so the shared onResult knows which row to drop.
					commentBean = micro;
					MicroInfoAdapter.this.onResult(result);
				}

				@Override
				public void onFailure() {
					MicroInfoAdapter.this.onFailure();
				}
			};
			// This action name must match the one onResult checks, or the reply is ignored.
			MicroDeleteCommentServer server = new MicroDeleteCommentServer(responder, baos.toByteArray(), "removeRaiseComment.action",mContext);
			server.execute();
		} catch (IOException e) {
			// If encoding fails, no request is sent and the list stays as it is.
			e.printStackTrace();
		}
	}

	static class ViewHolder{
		HeadImageView ivHead;
		TextView tvNickName;
		TextView tvTime;
		TextView tvContent;
		TextView tvDelete;
		TextView tvReply;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so rows change only on the next
	 * refresh.
	 */
	public void setDynamics(List<MicroCommentBean> coms) {
		this.comments = coms;
	}

	@Override
	public void onResult(final BaseDataService.DataServiceResult result) {
		// Only delete replies are handled, and any code other than "1" leaves the list unchanged.
		if(result.action.equals("removeRaiseComment.action")){
			if("1".equals(result.code)){
				// List.remove drops the first element equal to commentBean.
				comments.remove(commentBean);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Failed requests change nothing.
	 */
	@Override
	public void onFailure() {
		
	}

}
