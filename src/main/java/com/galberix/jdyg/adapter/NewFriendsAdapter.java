/*
 * Lists suggested friends with a name, a signature, a user-type badge and a follow button; the
 * agree, free, status and group-sign views are hidden on every bind. Tapping follow removes the
 * row at once, then sends the uid and the friend's ywid to addAtt.action through
 * FanAttentionServer. On a result, it broadcasts "ctchange" with type 1 and the Friend. The row
 * position travels in the buttons' tags.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.FanAttentionServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 新朋友显示适配器
 *
 */

public class NewFriendsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context contex;
    private List<Friend> users;
    private SharedPreferences sp;

    public NewFriendsAdapter(Context contex, List<Friend> users, SharedPreferences sp) {
        this.contex = contex;
        this.users = users;
        this.sp = sp;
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
    public View getView(int positon, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(contex).inflate(R.layout.new_friends_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
            holder.gSign = (TextView) convertView.findViewById(R.id.tv_group_sign);
            holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
            holder.headSign = (ImageView) convertView.findViewById(R.id.iv_head_sign);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.rlSign = (RelativeLayout) convertView.findViewById(R.id.rl_sign);
            holder.agree = (TextView) convertView.findViewById(R.id.btn_agree);
            holder.free = (TextView) convertView.findViewById(R.id.btn_free);
            holder.atten = (TextView) convertView.findViewById(R.id.btn_atten);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend user = users.get(positon);
        holder.name.setText(user.getNikename());
        // Every bind sets each view's visibility explicitly, so a recycled row never keeps the
        // layout from its previous use.
        holder.agree.setVisibility(View.GONE);
        holder.free.setVisibility(View.GONE);
        holder.status.setVisibility(View.GONE);
        holder.atten.setVisibility(View.VISIBLE);
        holder.atten.setOnClickListener(this);
        holder.free.setOnClickListener(this);
        // Positions are tagged again on every bind, because a recycled button still holds the
        // index of the row it showed before.
        holder.free.setTag(positon);
        holder.atten.setTag(positon);
        holder.gSign.setVisibility(View.GONE);
        holder.sign.setText(user.getSign());
        // Utypes picks the badge: D, H and S each show their own drawable, P hides it, and
        // anything else, null included, shows type_other.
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
        UniversalImageUtil.mDisplay(user.getHeadpic(),
                BaseApplication.appContext,holder.head,R.drawable.default_head_imag);
        return convertView;
    }

    class ViewHolder {
        RoundedImageView head;
        ImageView headSign;
        TextView name;
        TextView sign;
        TextView gSign;
        TextView status;
        RelativeLayout rlSign;
        ImageView type;
        TextView agree;
        TextView free;
        TextView atten;
    }

    @Override
    public void onClick(View v) {
        // The friend is read before removal, because remove shifts later rows down and the request
        // still needs this friend.
        int tempPos = (Integer) v.getTag();
        final Friend user = users.get(tempPos);
        // Only btn_atten is handled; a click on btn_free, which also uses this listener, reads the
        // friend and does nothing more.
        switch (v.getId()) {
            case R.id.btn_atten:
                // Removal happens before the request is sent, and onFailure does not put the row
                // back.
                users.remove(tempPos);
                notifyDataSetChanged();
                requestAddAttention(user);
                break;
        }
    }

    private void requestAddAttention(final Friend f) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The payload is the uid read from sp, then the friend's ywid, each encoded by
            // PFOutPutStream.writeString in that order.
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
            baos.write(PFOutPutStream.writeString(f.getYwid()));
            FanAttentionServer addFans = new FanAttentionServer(
                    new BaseDataService.DataServiceResponder() {
                        @Override
                        public void onResult(BaseDataService.DataServiceResult result) {
                            Intent intent = new Intent("ctchange");
                            intent.putExtra("type", 1);
                            // putExtra only accepts the Friend because Friend is Serializable or
                            // Parcelable.
                            intent.putExtra("data", f);
                            contex.sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure() {
                        }
                    }, baos.toByteArray(), "addAtt.action", contex);
            addFans.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
