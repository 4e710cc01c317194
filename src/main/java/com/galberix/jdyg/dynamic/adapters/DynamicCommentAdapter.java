/*
 * Lists comments on a post, one row per DynamicInfo, reusing row views through a tag-held
 * ViewHolder. showView binds the author's avatar, nickname, time and content, with ExParser adding
 * emoticon spans to the name and content. The avatar opens the author's user centre. A delete
 * action appears only on rows whose author id matches the uid read from shared preferences when
 * the adapter was built.
 */
package com.galberix.jdyg.dynamic.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.ExParser;

import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter {

    private Context mContext;

    private List<DynamicInfo> mComments;
    /**
     * Logged-in uid captured once at construction, or the empty string when absent; a later login
     * change is not reflected in the delete check.
     */
    private String userId;

    public DynamicCommentAdapter(Context context, List<DynamicInfo> comments) {
        mContext = context;
        mComments = comments;
        userId = ActivityUtil.getSharedPreferences(context).getString("uid", "");
    }

    @Override
    public int getCount() {
        return mComments == null ? 0 : mComments.size();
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
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dynamic_comment_item, null);
            findViewByIds(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        showView(position, holder);

        return convertView;

    }

    private void findViewByIds(ViewHolder holder, View view) {
        holder.ivHead = (HeadImageView) view.findViewById(R.id.iv_dynamic_comment_item_head);
        holder.tvNickName = (TextView) view.findViewById(R.id.tv_dynamic_comment_item_nickname);
        holder.tvDelete = (TextView) view.findViewById(R.id.tv_dynamic_comment_item_delete);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_dynamic_comment_item_time);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_dynamic_comment_item_content);
    }

    private void showView(int position, ViewHolder holder) {
        final DynamicInfo dynamic = mComments.get(position);

        holder.ivHead.setImageUri(dynamic.getOp_head());

        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到用户中心
                String loginUserId = ActivityUtil.getSharedPreferences(mContext).getString("uid", "");
                // The uid is read again at click time. With no login, or when the author is
                // someone else, that author's page opens; for the user's own avatar,
                // UserCentreActivity starts with ywid set to the uid and from set to 2.
                if (StringUtil.isEmpty(loginUserId) || !loginUserId.equals(dynamic.getOp_ywidf())) {
                    UserCentreActivity.lauch(mContext, dynamic.getOp_ywidf());
                } else {
                    Intent intent = new Intent(mContext, UserCentreActivity.class);
                    intent.putExtra("ywid", loginUserId);
                    intent.putExtra("from", 2);
                    mContext.startActivity(intent);
                }

            }
        });
        Spannable spannable = ExParser.getInstance(mContext).addSmileySpans(dynamic.getOp_name());
        holder.tvNickName.setText(spannable);
        // Nicknames for a fixed set of author ids, or ids starting with 2000, are drawn in opaque
        // red, and all others use the dynamic_name_textColor resource. The emptiness check runs
        // first, so startsWith is only reached for a non-empty id.
        if (!StringUtil.isEmpty(dynamic.getOp_ywidf()) && ("82118532530".equals(dynamic.getOp_ywidf()) || "84104101472".equals(dynamic.getOp_ywidf()) || "85133791737".equals(dynamic.getOp_ywidf()) || "8438591697".equals(dynamic.getOp_ywidf()) || "81231097748".equals(dynamic.getOp_ywidf()) || "83314958300".equals(dynamic.getOp_ywidf()) || dynamic.getOp_ywidf().startsWith("2000"))) {
            holder.tvNickName.setTextColor(0xffff0000);
        } else {
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.dynamic_name_textColor));
        }

        // Delete shows only on the user's own comments. The click casts mContext to
        // DynamicInfoActivity, so the adapter must be created with that activity as its context.
        if(userId.equals(dynamic.getOp_ywidf())) {
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DynamicInfoActivity) mContext).showDeleteCommentDialog(dynamic);
                }
            });
        } else {
            // Hidden explicitly because a recycled row may have shown it.
            holder.tvDelete.setVisibility(View.GONE);
        }
        holder.tvTime.setText(dynamic.getCtimeStr());
        holder.tvContent.setText(ExParser.getInstance(mContext).addSmileySpans(dynamic.getOp_content()));
    }

    /**
     * Replaces the backing list without notifying, so the caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void setDynamics(List<DynamicInfo> comments) {
        mComments = comments;
    }

    static class ViewHolder {
        HeadImageView ivHead;
        TextView tvNickName;
        TextView tvDelete;
        TextView tvTime;
        TextView tvContent;

    }

}
