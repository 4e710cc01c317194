/*
 * Lists interaction messages, reusing row views through a tag-held ViewHolder. Each row shows the
 * sender's avatar, name and time, and the text with emoticon spans. It also previews the related
 * post: its text when getMsgType is 0, otherwise its image. Tapping the avatar opens the sender's
 * user centre.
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
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.dynamic.bean.Message;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.ExParser;

import java.util.List;

public class DynamicMessageAdapter extends BaseAdapter {

    private Context mContext;

    private List<Message> mMessages;

    public DynamicMessageAdapter(Context context, List<Message> messages) {
        mContext = context;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages == null ? 0 : mMessages.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dynamic_message_item, null);
            findViewByIds(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        showView(position, holder);

        return convertView;

    }

    private void showView(int position, ViewHolder holder) {
        final Message message = mMessages.get(position);
        holder.ivHead.setImageUri(message.getHeadUrl());
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到用户中心
                String loginUserId = ActivityUtil.getSharedPreferences(mContext).getString("uid", "");
                // The uid is read at click time, and equals is called on message.getUserId(), so
                // each message needs a non-null user id. Another user, or no login, launches that
                // user's page; the user's own avatar starts UserCentreActivity with ywid set to
                // the uid and from set to 2.
                if (StringUtil.isEmpty(loginUserId) || !message.getUserId().equals(loginUserId)) {
                    UserCentreActivity.lauch(mContext, message.getUserId());
                } else {
                    Intent intent = new Intent(mContext, UserCentreActivity.class);
                    intent.putExtra("ywid", loginUserId);
                    intent.putExtra("from", 2);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.tvName.setText(message.getUserName());
        holder.tvTime.setText(message.getCreateTimeStr());
        Spannable spannable = ExParser.getInstance(mContext).addSmileySpans(message.getContent());
        holder.tvContent.setText(spannable);
        // Only type 0 shows the post text, and every other type shows the post image. Both views
        // get their visibility set each time because the row may be recycled from the other kind.
        if(message.getMsgType() == 0) {
            holder.tvDynamicContent.setVisibility(View.VISIBLE);
            holder.ivImage.setVisibility(View.GONE);
            holder.tvDynamicContent.setText(ExParser.getInstance(mContext).addSmileySpans(message.getDynamicContent()));
        } else {
            holder.tvDynamicContent.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.ivImage.setImageUri(message.getDynamicImageUri());
        }

    }

    /**
     * Each id must exist in adapter_dynamic_message_item; otherwise findViewById leaves that
     * holder field null and showView fails on it.
     */
    private void findViewByIds(ViewHolder holder, View view) {
        holder.ivHead = (HeadImageView) view.findViewById(R.id.iv_dynamic_message_item_head);
        holder.ivImage = (NetworkImageView) view.findViewById(R.id.iv_dynamic_message_item_image);
        holder.tvName = (TextView) view.findViewById(R.id.tv_dynamic_message_item_name);
        holder.tvDynamicContent = (TextView) view.findViewById(R.id.tv_dynamic_message_item_dynamic_content);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_dynamic_message_item_time);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_dynamic_message_item_content);
    }

    static class ViewHolder {
        HeadImageView ivHead;
        NetworkImageView ivImage;
        TextView tvName;
        TextView tvDynamicContent;
        TextView tvTime;
        TextView tvContent;

    }

}
