/*
 * Binds a list of Topic objects to rows of the topic_item layout, reusing inflated rows through a
 * ViewHolder kept on each row's tag. getView fills in the name, time, title and a content preview,
 * and loads the avatar. When a topic has pictures, getView hands off to initCropPic, which shows a
 * cropped thumbnail of the first picture. The holder field is shared by these two methods, so
 * initCropPic writes into whichever row getView is binding at that moment. Tapping the avatar ends
 * in onClick, which reads the row position back from the avatar's tag and may open the poster's
 * user centre.
 */
package com.galberix.jdyg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class TopicListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context contex;
    private List<Topic> users;
    /**
     * Holder of the row being bound: getView sets it before filling the row, and initCropPic
     * writes through it, so it only points at the right row during a getView call.
     */
    private TopicListAdapter.ViewHolder holder;
    private float screenWidth;

    public TopicListAdapter(Context contex, List<Topic> users) {
        this.contex = contex;
        this.users = users;
        this.screenWidth = ActivityUtil.getScreenPixel(contex).widthPixels;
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
    public View getView(final int position, View convertView, ViewGroup group) {
        // A null convertView means there is no recycled row, so topic_item is inflated and each
        // child is looked up once into a new holder stored as the tag; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            this.holder = new TopicListAdapter.ViewHolder();
            convertView = LayoutInflater.from(this.contex).inflate(
                    R.layout.topic_item, null);
            this.holder.name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            this.holder.content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            this.holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            this.holder.titile = (TextView) convertView
                    .findViewById(R.id.tv_title);
            this.holder.lookCount = (TextView) convertView
                    .findViewById(R.id.tv_count);
            this.holder.retween = (TextView) convertView.findViewById(R.id.tv_ret);
            this.holder.comCount = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            this.holder.iv = (ImageView) convertView.findViewById(R.id.iv_pic);
            this.holder.head = (RoundedImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(this.holder);
        } else {
            this.holder = (TopicListAdapter.ViewHolder) convertView.getTag();
        }
        Topic tribe = users.get(position);
        this.holder.name.setText(tribe.getNickname());
        String timeStr = tribe.getCtimeStr();
        // An empty or null creation-time string is shown as "刚刚", so the time line never shows the
        // suffix alone.
        if (TextUtils.isEmpty(timeStr)) {
            timeStr = "刚刚";
        }
        this.holder.time.setText(timeStr + " 来自夜班");
        this.holder.titile.setTextSize(BaseApplication.txtsize);
        this.holder.content.setTextSize(BaseApplication.txtsize);
        this.holder.titile.setText(ExParser.getInstance(contex).addSmileySpans(
                tribe.getTitle()));
        String stuff = tribe.getContent();
        // The preview is cut to 100 characters before smiley parsing: a 150-character post shows
        // its first 100, and a 40-character post is shown whole.
        if (stuff.length() > 100) {
            stuff = stuff.substring(0, 100);
        }
        this.holder.content.setText(ExParser.getInstance(contex).addSmileySpans(
                stuff));
        this.holder.comCount.setText(tribe.getCommentcount());
        this.holder.lookCount.setText(tribe.getBc()+"");
        if (!TextUtils.isEmpty(tribe.getPic())) {
            // 获取缩略图片urlstring
            initCropPic(position, tribe);
        } else {
            // The image view must be hidden here because initCropPic makes it visible, and a
            // recycled row may come from a topic that had a picture.
            this.holder.iv.setVisibility(View.GONE);
            this.holder.head.setOnClickListener(this);
            this.holder.head.setTag(position);
        }
        // The avatar is loaded for every row, with default_head_imag as the placeholder.
        UniversalImageUtil.mDisplay(tribe.getHeadpic(), contex, this.holder.head,
                R.drawable.default_head_imag);
        return convertView;
    }

    // 加载缩略图
    public void initCropPic(int position, final Topic tribe) {
        // Only the first comma-separated entry is used: "a.jpg,b.jpg" yields "a.jpg", which is
        // turned into its crop URL and then passed through appendUrl.
        String origin = tribe.getPic().split(",")[0];
        String s = AllUtils.appendUrl(AllUtils.getCropUrl(origin));
        UniversalImageUtil.mDisplay(s, contex, this.holder.iv,
                R.drawable.image_unloder);
        this.holder.iv.setVisibility(View.VISIBLE);
        // The head click listener and its position tag are set here for topics that have a
        // picture, and in getView for those without. onClick reads this tag back.
        this.holder.head.setOnClickListener(this);
        this.holder.head.setTag(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                int position = (Integer) v.getTag();
                Topic tp = users.get(position);
                // Topics whose subcid equals this fixed string open nothing; all others launch the
                // user centre with the poster's ywid.
                if (!"78298699739".equals(tp.getSubcid())) {
                    UserCentreActivity.lauch(contex, tp.getYwid());
                }
                break;
        }
    }

    class ViewHolder {
        RoundedImageView head;
        TextView lookCount, comCount, name, time, titile, content,retween;
        ImageView iv;
    }

}
