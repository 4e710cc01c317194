/*
 * Renders the entries under a post, either forwards, comments or likes, with mFlag choosing the
 * mode: 2 shows forwarded text, 1 shows comment text with a delete or reply action, and 3 shows
 * only the header. getView recycles rows through ViewHolder tags, and showView binds each entry,
 * including an avatar tap that opens a user centre. Deleting a comment goes through DynamicEngine;
 * when the result comes back, the entry is removed locally and the new count is passed to the
 * hosting activity. The setters only swap fields, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.galberix.jdyg.dynamic.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.activities.DynamicCommentActivity;
import com.galberix.jdyg.dynamic.activities.DynamicInfoObsoleteActivity;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.ExParser;

import java.util.List;

/**
 * 动态操作时候显示的列表
 */
public class DynamicOptionsAdapter extends BaseAdapter {
    /**
     * Entries shown in the list. getCount treats null as empty, but showView indexes into it
     * directly.
     */
    private List<DynamicInfo> mDynamics;
    /**
     * Display mode: 1 is comments, 2 is forwards, 3 is likes. Any other value leaves the content,
     * delete and reply visibility as the recycled row last had it.
     */
    private int mFlag;
    /**
     * Parent post, passed as "commentDynamic" when opening the reply screen.
     */
    private DynamicInfo mDynamic;
    private Context mContext;

    public DynamicOptionsAdapter(Context context, List<DynamicInfo> dynamics, int flag, DynamicInfo dynamic) {
        this.mContext = context;
        this.mDynamics = dynamics;
        this.mFlag = flag;
        this.mDynamic = dynamic;

    }

    @Override
    public int getCount() {
        return mDynamics == null ? 0 : mDynamics.size();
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
        // A row is inflated only when there is no convertView; otherwise its ViewHolder comes back
        // from the tag, so findViewById runs once per row view.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dynamic_options_item, null);
            findViewByIds(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showView(position, holder);
        return convertView;
    }

    static class ViewHolder {
        HeadImageView ivHead;
        TextView tvTime;
        TextView tvNickName;
        TextView tvContent;
        TextView tvDelete;
        TextView tvReply;
    }

    private void findViewByIds(ViewHolder holder, View view) {
        holder.ivHead = (HeadImageView) view.findViewById(R.id.iv_dynamic_options_item_head);
        holder.tvNickName = (TextView) view.findViewById(R.id.tv_dynamic_options_item_nickname);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_dynamic_options_item_time);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_dynamic_options_item_content);
        holder.tvDelete = (TextView) view.findViewById(R.id.tv_dynamic_options_item_delete);
        holder.tvReply = (TextView) view.findViewById(R.id.tv_dynamic_options_item_reply);
    }

    private void showView(int position, ViewHolder holder) {
        final DynamicInfo dynamic = mDynamics.get(position);
        holder.ivHead.setImageUri(dynamic.getOp_head());
        // The listener is set on each bind, so a recycled row always opens the profile of the
        // entry it now shows.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点进去的是自己的个人中心
                SharedPreferences s = ActivityUtil.getSharedPreferences(mContext);
                String loginUserId = s.getString("uid", "");
                // If the stored "uid" matches the poster, UserCentreActivity opens directly with
                // ywid and from=2; an empty uid always takes the other branch.
                if (!StringUtil.isEmpty(loginUserId) && loginUserId.equals(
                        dynamic.getOp_ywidf())) {
                    Intent intent = new Intent(mContext, UserCentreActivity.class);
                    intent.putExtra("ywid", loginUserId);
                    intent.putExtra("from", 2);
                    mContext.startActivity(intent);
                } else {
                    UserCentreActivity.lauch(mContext, dynamic.getOp_ywidf());
                }
            }
        });

        Spannable nickName = ExParser.getInstance(mContext).addSmileySpans(dynamic.getOp_name());
        holder.tvNickName.setText(nickName);
        // The nickname turns red for that exact id or any id starting with "2000". When the first
        // test fails, startsWith is called on getOp_ywidf, so the id must not be null.
        if ("82118532530".equals(dynamic.getOp_ywidf()) || dynamic.getOp_ywidf().startsWith("2000")) {
            holder.tvNickName.setTextColor(Color.RED);
        } else {
            // Resetting the colour here is needed because a recycled row may still be red from an
            // earlier entry.
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.dynamic_name_textColor));
        }
        holder.tvTime.setText(dynamic.getCtimeStr());
        String content = dynamic.getOp_content();
        // Each case sets the visibility of its views explicitly, since a recycled row may have
        // been bound in another state.
        switch (mFlag) {
            // 转发
            case 2:
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvDelete.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.GONE);

                Spannable forward = ExParser.getInstance(mContext).addSmileySpans(content);
                holder.tvContent.setText(forward);
                break;
            // 评论
            case 1:
                holder.tvContent.setVisibility(View.VISIBLE);
                SharedPreferences s = ActivityUtil.getSharedPreferences(mContext);
                String loginUserId = s.getString("uid", "");
                // Comments posted by the logged-in user get a delete action, and everyone else's
                // get a reply action. Only one of the two views is visible at a time.
                if (loginUserId.equals(dynamic.getOp_ywidf())) {
                    holder.tvDelete.setVisibility(View.VISIBLE);
                    holder.tvReply.setVisibility(View.GONE);
                    holder.tvDelete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            delete(dynamic);
                        }
                    });
                } else {
                    holder.tvDelete.setVisibility(View.GONE);
                    holder.tvReply.setVisibility(View.VISIBLE);
                    holder.tvReply.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A user who is not logged in is sent to LoginActivity instead of the
                            // reply screen.
                            if (UserUtil.isLogin(mContext))
                                reply(dynamic);
                            else
                                ActivityUtil.startActivity(mContext, LoginActivity.class);
                        }
                    });
                }
                Spannable comment = ExParser.getInstance(mContext).addSmileySpans(content);
                holder.tvContent.setText(comment);
                break;
            // 赞
            case 3:
                holder.tvContent.setVisibility(View.GONE);
                holder.tvDelete.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Sends a delete request for the given comment to Url.deleteComment. The Handler is built on
     * the calling thread, so its callback runs on that thread's looper.
     */
    private void delete(final DynamicInfo dynamic) {
        DynamicEngine mEngine = new DynamicEngine(mContext, Url.deleteComment, new Handler(
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1009:
                                // The entry is removed by List.remove equality, and the list is
                                // refreshed before the count is reported. The cast requires this
                                // adapter's context to be a DynamicInfoObsoleteActivity, otherwise
                                // a ClassCastException is thrown here.
                                mDynamics.remove(dynamic);
                                notifyDataSetChanged();
                                ((DynamicInfoObsoleteActivity) mContext).refreshComment(mDynamics.size());
                                break;
                            // The toast is shown only when the message carries a non-null obj.
                            case 1010:
                                if (msg.obj != null) {
                                    Toast.show(mContext, msg.obj.toString());
                                }
                                break;
                        }
                        return false;
                    }
                }
        )
        );
        // The engine is given the target comment before the request is sent.
        mEngine.setDynamic(dynamic);
        mEngine.sendRequest();
    }

    /**
     * 回复评论
     *
     * @param dynamic
     */
    public void reply(DynamicInfo dynamic) {
        // The comment screen receives both the parent post and the comment being replied to.
        Bundle b = new Bundle();
        b.putSerializable("commentDynamic", mDynamic);
        b.putSerializable("replyDynamic", dynamic);
        ActivityUtil.startActivity(mContext, DynamicCommentActivity.class, b);
    }

    /**
     * Like the other setters, this does not refresh the list.
     */
    public void setFlag(int mFlag) {
        this.mFlag = mFlag;
    }

    public void setDynamics(List<DynamicInfo> mDynamics) {
        this.mDynamics = mDynamics;
    }

    public void setDynamic(DynamicInfo mDynamic) {
        this.mDynamic = mDynamic;
    }

}
