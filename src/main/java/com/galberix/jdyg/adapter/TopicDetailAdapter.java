/*
 * Shows one topic and its comments as a list: row 0 shows the topic itself, and each later row n
 * shows comment users.get(n - 1), with an optional quoted block for the comment it replies to.
 * getView either inflates a row or reuses one, and finds the row's views through a ViewHolder
 * stored as the row's tag. Each clickable view gets the row position as its tag, and each picture
 * also gets its picture index. The adapter is the single click listener for all of these views.
 * onClick reads the tags back, picks either the topic or a comment, and then opens a profile, the
 * image viewer or the report screen, or asks the activity to show its reply bar.
 */
package com.galberix.jdyg.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Comment;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.tribe.adapter.TribeLableListAdapter;
import com.galberix.jdyg.ui.ReportActivity;
import com.galberix.jdyg.ui.TopicDetailActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.RoundedImageView;
import com.galberix.jdyg.view.ScorlGrideView;

import java.util.List;

/**
 * 帖子详情(包括回贴)adapter
 */
public class TopicDetailAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Activity used to inflate rows, load images and start other screens; onClick also calls its
     * showBar overloads with the chosen reply target.
     */
    private TopicDetailActivity contex;
    /**
     * Comment list, kept as the reference passed in. Row n maps to users.get(n - 1) because row 0
     * holds the topic. A null list gives zero rows.
     */
    private List<Comment> users;
    /**
     * Source of row 0's content; onClick also reads its subcid, pic and ids.
     */
    private Topic topic;
    /**
     * Set only while row 0 binds: the topic's raw picture string and the parts it splits into on
     * commas.
     */
    private String pic;
    private String[] arrs;

    /**
     * Stores the activity, list and topic references as given. Later changes to the caller's list
     * appear on the next getCount and getView, for example after notifyDataSetChanged.
     */
    public TopicDetailAdapter(TopicDetailActivity contex, List<Comment> users, Topic topic,
            SharedPreferences sp) {
        super();
        this.contex = contex;
        this.users = users;
        this.topic = topic;
    }

    /**
     * Holds the views found in one inflated row, so a reused row skips the findViewById calls.
     * Rows are reused between the topic row and comment rows, so each branch of getView must reset
     * every view the other branch may have changed.
     */
    class ViewHolder {
        LinearLayout picInfo;
        LinearLayout llPic1;
        LinearLayout llPic2;
        LinearLayout llPic3;
        TextView toFloor;
        TextView lookCount;
        ScorlGrideView gv;
        TextView floor1;
        TextView floor;
        RoundedImageView head;
        RoundedImageView toHead;
        TextView toName;
        TextView report;
        TextView title;
        RelativeLayout item2;
        TextView content;
        TextView toContent;
        TextView name;
        TextView time;
        TextView timeto;
        TextView comment;
        ImageView commentPic;
        ImageView attention;
        ImageView pic1;
        ImageView pic2;
        ImageView pic3;
        ImageView pic4;
        ImageView pic5;
        ImageView pic6;
        ImageView pic7;
        ImageView pic8;
        ImageView pic9;

    }

    @Override
    public int getCount() {
        // Adds one row for the topic header. For example, 3 comments give 4 rows: row 0 is the
        // topic and rows 1 to 3 are users 0 to 2. A null list gives 0 rows, so the topic is not
        // shown either.
        return users == null ? 0 : users.size() + 1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when the list offers no reused view; the holder is stored with setTag so a
        // reused row gets it back at once.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the list creates its own layout params for the row.
            convertView = LayoutInflater.from(contex).inflate(R.layout.topic_detail_item, null);
            holder.picInfo = (LinearLayout) convertView.findViewById(R.id.ll_pic_info);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.llPic1 = (LinearLayout) convertView.findViewById(R.id.ll_item1);
            holder.llPic2 = (LinearLayout) convertView.findViewById(R.id.ll_item2);
            holder.llPic3 = (LinearLayout) convertView.findViewById(R.id.ll_item3);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.toContent = (TextView) convertView.findViewById(R.id.tv_content_to);
            holder.toFloor = (TextView) convertView.findViewById(R.id.tv_floor_to);
            holder.lookCount = (TextView) convertView.findViewById(R.id.tv_look_count);
            holder.gv = (ScorlGrideView) convertView.findViewById(R.id.gb_lable);
            holder.floor1 = (TextView) convertView.findViewById(R.id.tv_floor_1);
            holder.floor = (TextView) convertView.findViewById(R.id.tv_floor);
            holder.toHead = (RoundedImageView) convertView.findViewById(R.id.riv_head_to);
            holder.toName = (TextView) convertView.findViewById(R.id.tv_name_to);
            holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.item2 = (RelativeLayout) convertView.findViewById(R.id.rl_item2);
            holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
            holder.report = (TextView) convertView.findViewById(R.id.tv_report);
            holder.timeto = (TextView) convertView.findViewById(R.id.tv_time_to);
            holder.commentPic = (ImageView) convertView.findViewById(R.id.iv_comment_pic);
            holder.pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
            holder.pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
            holder.pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
            holder.pic4 = (ImageView) convertView.findViewById(R.id.iv_pic4);
            holder.pic5 = (ImageView) convertView.findViewById(R.id.iv_pic5);
            holder.pic6 = (ImageView) convertView.findViewById(R.id.iv_pic6);
            holder.pic7 = (ImageView) convertView.findViewById(R.id.iv_pic7);
            holder.pic8 = (ImageView) convertView.findViewById(R.id.iv_pic8);
            holder.pic9 = (ImageView) convertView.findViewById(R.id.iv_pic9);
            holder.attention = (ImageView) convertView.findViewById(R.id.iv_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shared text size is applied on every bind, so a changed BaseApplication.txtsize
        // takes effect as rows are bound again.
        holder.title.setTextSize(BaseApplication.txtsize);
        holder.content.setTextSize(BaseApplication.txtsize);
        holder.toContent.setTextSize(BaseApplication.txtsize);
        holder.report.setOnClickListener(this);
        // Row position as tag: onClick reports the topic for 0, and comment users.get(tag - 1)
        // otherwise.
        holder.report.setTag(position);
        // Topic row. Everything this branch hides or shows must be undone in the comment branch,
        // because the same view may later show a comment.
        if (position == 0) {
            // 标签
            TribeLableListAdapter adapter = new TribeLableListAdapter(contex, topic.getLable());
            holder.gv.setAdapter(adapter);
            // 楼数
            holder.floor.setVisibility(View.GONE);
            // 标题
            holder.title.setVisibility(View.VISIBLE);
            // Hides the follow icon and the quoted-reply block, which a reused comment row may
            // have left visible.
            holder.attention.setVisibility(View.GONE);
            holder.item2.setVisibility(View.GONE);

            Spannable spn = ExParser.getInstance(contex).addSmileySpans(topic.getTitle());
            holder.title.setText(spn);

            holder.comment.setVisibility(View.GONE);
            holder.commentPic.setVisibility(View.GONE);

            // Tag 0 makes onClick open the topic author's profile rather than a commenter's.
            holder.head.setOnClickListener(this);
            holder.head.setTag(position);
            // 头像
            String url = topic.getHeadpic();
            // Concatenating with an empty string turns the count into text; TextView.setText with
            // an int would treat the number as a string resource id.
            holder.lookCount.setText(topic.getBc() + "");
            holder.lookCount.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                UniversalImageUtil.mDisplay(url, holder.head, contex);
            } else {
                holder.head.setImageResource(R.drawable.default_head_imag);
            }
            // The pic field is overwritten on every bind of row 0.
            pic = topic.getPic();
            if (!TextUtils.isEmpty(pic)) {
                holder.picInfo.setVisibility(View.VISIBLE);
                holder.commentPic.setVisibility(View.GONE);
                // Only a value that splits into two or more parts uses the grid, and a single
                // address uses the larger commentPic instead. String.split drops trailing empty
                // strings: "a,b," gives 2 parts, and "a," gives 1 part, which is shown as a single
                // picture.
                arrs = pic.split(",");
                if (arrs.length > 1) {
                    // Passes position 0, so every grid picture is tagged as belonging to the topic
                    // and onClick sends the topic's own picture string.
                    initPic(arrs, position, holder);
                } else {
                    holder.picInfo.setVisibility(View.GONE);
                    holder.commentPic.setVisibility(View.VISIBLE);
                    holder.commentPic.setOnClickListener(this);
                    // Uses the same two-tag scheme as the grid: picture index 0 as the plain tag,
                    // and the row position under R.id.iv_pic.
                    holder.commentPic.setTag(0);
                    holder.commentPic.setTag(R.id.iv_pic, position);
                    // The raw string is the fallback when splitting gives no parts. For example,
                    // "," splits into a zero-length array because all trailing empty strings are
                    // removed, so arrs[0] would throw.
                    UniversalImageUtil.mDisplay(arrs.length == 1 ? arrs[0] : pic, holder.commentPic, contex);
                }
            } else {
                holder.commentPic.setVisibility(View.GONE);
            }
            // Declared final so the long-press listener can capture it. toString() copies the
            // plain text without the smiley spans.
            final Spannable spc = ExParser.getInstance(contex).addSmileySpans(topic.getContent());
            // 内容
            holder.content.setText(spc);
            // Only the topic row's content gets this listener. The comment branch clears it,
            // because a reused view keeps whatever listener was set before.
            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog has a single "copy" choice, so itemClick ignores the index and
                    // always copies. Returning false reports the long click as not consumed.
                    AllUtils.getPopDialog(contex, new YebanDialogInterface() {
                        @Override
                        public void itemClick(int pos) {

                            AllUtils.copy(spc.toString(), contex);
                        }
                    }, new String[] {
                        "复制"
                    }, "复制内容", -1);
                    return false;
                }
            });
            holder.name.setText(topic.getNickname());
            holder.comment.setOnClickListener(this);
            holder.comment.setTag(position);
            holder.floor.setText("楼主");
            holder.time.setText(topic.getCtimeStr());
        } else {
            // Comment row: restores the floor label, and hides the title and view count that the
            // topic branch showed.
            holder.floor.setVisibility(View.VISIBLE);
            holder.attention.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.lookCount.setVisibility(View.GONE);
            // Removes the copy-on-long-press listener a reused topic row may still carry.
            holder.content.setOnLongClickListener(null);

            holder.head.setOnClickListener(this);
            holder.head.setTag(position);

            // The multi-picture grid is only used for the topic; a comment shows at most one
            // picture, in commentPic.
            holder.picInfo.setVisibility(View.GONE);

            holder.comment.setVisibility(View.VISIBLE);
            // Shifts by one because row 0 is the topic; a position of 1 reads the first comment.
            final Comment user = users.get(position - 1);
            if (!TextUtils.isEmpty(user.getFheadpic())) {

                // This overload also takes the default head image as a placeholder, unlike the
                // three-argument form used for the topic's head.
                UniversalImageUtil.mDisplay(user.getFheadpic(), contex, holder.head,
                        R.drawable.default_head_imag);
            } else {
                holder.head.setImageResource(R.drawable.default_head_imag);
            }
            holder.name.setText(user.getFnickname());
            holder.time.setText(user.getCtimeStr());

            Spannable spn = ExParser.getInstance(contex).addSmileySpans(user.getContent());
            // 内容
            holder.content.setText(spn);
            holder.comment.setOnClickListener(this);
            holder.comment.setTag(position);

            // A comment's picture string is shown as one image without splitting. Its tags are
            // picture index 0 and this row's position, so onClick opens this comment's pictures.
            if (!TextUtils.isEmpty(user.getPic())) {
                holder.commentPic.setVisibility(View.VISIBLE);
                UniversalImageUtil.mDisplay(user.getPic(), holder.commentPic, contex);
                holder.commentPic.setOnClickListener(this);
                holder.commentPic.setTag(0);
                holder.commentPic.setTag(R.id.iv_pic, position);
            } else {
                holder.commentPic.setVisibility(View.GONE);
            }
            // A psucid of "0" hides the quoted block. Any other value, including null, shows it,
            // because "0".equals(null) is false.
            if ("0".equals(user.getPsucid())) {
                holder.item2.setVisibility(View.GONE);
            } else {
                holder.item2.setVisibility(View.VISIBLE);
                holder.toHead.setOnClickListener(this);
                // Tagged with the row position so onClick can look up ywidT on the same comment.
                holder.toHead.setTag(position);

                if (!TextUtils.isEmpty(user.getTheadpic())) {
                    UniversalImageUtil.mDisplay(user.getTheadpic(), contex, holder.toHead,
                            R.drawable.default_head_imag);
                } else {
                    holder.toHead.setImageResource(R.drawable.default_head_imag);

                }

                Spannable sp = ExParser.getInstance(contex).addSmileySpans(user.getTcontent());
                holder.toContent.setText(sp);
                holder.toName.setText(user.getTnickname());
                holder.toFloor.setText(user.getTrows());
                holder.timeto.setText(user.getCtimeTStr());
            }
            // 楼数
            holder.floor.setText(user.getRows());
        }
        return convertView;
    }

    /**
     * Fills the picture grid for the topic row from arr, which holds 2 to 9 addresses. Each case
     * sets visibility for the three row layouts and nine image views, then loads arr[i] into the
     * i-th used view. The i-th view gets i as its plain tag and pos under R.id.iv_pic. The plain
     * tag therefore always equals the index in arr, which onClick passes to the viewer as the
     * starting picture.
     */
    private void initPic(String[] arr, int pos, ViewHolder holder) {
        switch (arr.length) {
            // Two pictures: only llPic1 is shown, with arr[0] in pic1 and arr[1] in pic2.
            case 2:
                holder.llPic1.setVisibility(View.VISIBLE);
                holder.llPic2.setVisibility(View.GONE);
                holder.llPic3.setVisibility(View.GONE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.GONE);
                holder.pic4.setVisibility(View.VISIBLE);
                holder.pic5.setVisibility(View.VISIBLE);
                holder.pic6.setVisibility(View.VISIBLE);
                holder.pic7.setVisibility(View.VISIBLE);
                holder.pic8.setVisibility(View.VISIBLE);
                holder.pic9.setVisibility(View.VISIBLE);

                UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);

                UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic1.setTag(R.id.iv_pic, pos);

                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic2.setTag(R.id.iv_pic, pos);
                break;
            // Three pictures fill pic1 to pic3 inside llPic1, and every other image view is
            // hidden.
            case 3:
                holder.llPic1.setVisibility(View.VISIBLE);
                holder.llPic2.setVisibility(View.GONE);
                holder.llPic3.setVisibility(View.GONE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.VISIBLE);
                holder.pic4.setVisibility(View.GONE);
                holder.pic5.setVisibility(View.GONE);
                holder.pic6.setVisibility(View.GONE);
                holder.pic7.setVisibility(View.GONE);
                holder.pic8.setVisibility(View.GONE);
                holder.pic9.setVisibility(View.GONE);

                UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);

                UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);

                UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic1.setTag(R.id.iv_pic, pos);

                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic2.setTag(R.id.iv_pic, pos);

                holder.pic3.setOnClickListener(this);
                holder.pic3.setTag(2);
                holder.pic3.setTag(R.id.iv_pic, pos);
                break;
            // Four pictures skip pic3 and use pic1, pic2, pic4 and pic5. The index tags follow arr
            // order, not view names: pic4 shows arr[2] and is tagged 2, and pic5 shows arr[3] and
            // is tagged 3.
            case 4:
                holder.llPic1.setVisibility(View.VISIBLE);
                holder.llPic2.setVisibility(View.VISIBLE);
                holder.llPic3.setVisibility(View.GONE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.GONE);
                holder.pic4.setVisibility(View.VISIBLE);
                holder.pic5.setVisibility(View.VISIBLE);
                holder.pic6.setVisibility(View.GONE);
                holder.pic7.setVisibility(View.GONE);
                holder.pic8.setVisibility(View.GONE);
                holder.pic9.setVisibility(View.GONE);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic4.setOnClickListener(this);
                holder.pic4.setTag(2);
                holder.pic5.setOnClickListener(this);
                holder.pic5.setTag(3);
                UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);

                UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);

                UniversalImageUtil.mDisplay(arr[2], holder.pic4, contex);

                UniversalImageUtil.mDisplay(arr[3], holder.pic5, contex);
                holder.pic1.setTag(R.id.iv_pic, pos);

                holder.pic2.setTag(R.id.iv_pic, pos);

                holder.pic4.setTag(R.id.iv_pic, pos);

                holder.pic5.setTag(R.id.iv_pic, pos);
                break;
            // Five or six pictures fill pic1 onward in order, with llPic1 and llPic2 shown and
            // llPic3 hidden.
            case 5:
                holder.llPic1.setVisibility(View.VISIBLE);
                holder.llPic2.setVisibility(View.VISIBLE);
                holder.llPic3.setVisibility(View.GONE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.VISIBLE);
                holder.pic4.setVisibility(View.VISIBLE);
                holder.pic5.setVisibility(View.VISIBLE);
                holder.pic6.setVisibility(View.GONE);
                holder.pic7.setVisibility(View.GONE);
                holder.pic8.setVisibility(View.GONE);
                holder.pic9.setVisibility(View.GONE);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic3.setOnClickListener(this);
                holder.pic3.setTag(2);
                holder.pic4.setOnClickListener(this);
                holder.pic4.setTag(3);
                holder.pic5.setOnClickListener(this);
                holder.pic5.setTag(4);
                UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);

                UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);

                UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);

                UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);

                UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);
                holder.pic6.setVisibility(View.GONE);

                holder.pic1.setTag(R.id.iv_pic, pos);

                holder.pic2.setTag(R.id.iv_pic, pos);

                holder.pic3.setTag(R.id.iv_pic, pos);

                holder.pic4.setTag(R.id.iv_pic, pos);

                holder.pic5.setTag(R.id.iv_pic, pos);
                break;
            case 6:
                holder.llPic1.setVisibility(View.VISIBLE);
                holder.llPic2.setVisibility(View.VISIBLE);
                holder.llPic3.setVisibility(View.GONE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.VISIBLE);
                holder.pic4.setVisibility(View.VISIBLE);
                holder.pic5.setVisibility(View.VISIBLE);
                holder.pic6.setVisibility(View.VISIBLE);
                holder.pic7.setVisibility(View.GONE);
                holder.pic8.setVisibility(View.GONE);
                holder.pic9.setVisibility(View.GONE);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic3.setOnClickListener(this);
                holder.pic3.setTag(2);
                holder.pic4.setOnClickListener(this);
                holder.pic4.setTag(3);
                holder.pic5.setOnClickListener(this);
                holder.pic5.setTag(4);
                holder.pic6.setOnClickListener(this);
                holder.pic6.setTag(5);
                UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);

                UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);

                UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);

                UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);

                UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);

                UniversalImageUtil.mDisplay(arr[5], holder.pic6, contex);

                holder.pic1.setTag(R.id.iv_pic, pos);

                holder.pic2.setTag(R.id.iv_pic, pos);

                holder.pic3.setTag(R.id.iv_pic, pos);

                holder.pic4.setTag(R.id.iv_pic, pos);

                holder.pic5.setTag(R.id.iv_pic, pos);

                holder.pic6.setTag(R.id.iv_pic, pos);
                break;
            // From seven pictures on, all three row layouts are shown; seven uses pic1 to pic7 and
            // hides pic8 and pic9.
            case 7:
                holder.llPic1.setVisibility(View.VISIBLE);
                holder.llPic2.setVisibility(View.VISIBLE);
                holder.llPic3.setVisibility(View.VISIBLE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.VISIBLE);
                holder.pic4.setVisibility(View.VISIBLE);
                holder.pic5.setVisibility(View.VISIBLE);
                holder.pic6.setVisibility(View.VISIBLE);
                holder.pic7.setVisibility(View.VISIBLE);
                holder.pic8.setVisibility(View.GONE);
                holder.pic9.setVisibility(View.GONE);

                UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);

                UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);

                UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);

                UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);

                UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);

                UniversalImageUtil.mDisplay(arr[5], holder.pic6, contex);

                UniversalImageUtil.mDisplay(arr[6], holder.pic7, contex);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic3.setOnClickListener(this);
                holder.pic3.setTag(2);
                holder.pic4.setOnClickListener(this);
                holder.pic4.setTag(3);
                holder.pic5.setOnClickListener(this);
                holder.pic5.setTag(4);
                holder.pic6.setOnClickListener(this);
                holder.pic6.setTag(5);
                holder.pic7.setOnClickListener(this);
                holder.pic7.setTag(6);
                holder.pic8.setVisibility(View.GONE);
                holder.pic9.setVisibility(View.GONE);

                holder.pic1.setTag(R.id.iv_pic, pos);

                holder.pic2.setTag(R.id.iv_pic, pos);

                holder.pic3.setTag(R.id.iv_pic, pos);

                holder.pic4.setTag(R.id.iv_pic, pos);

                holder.pic5.setTag(R.id.iv_pic, pos);

                holder.pic6.setTag(R.id.iv_pic, pos);

                holder.pic7.setTag(R.id.iv_pic, pos);
                break;
            // Eight pictures fill pic1 to pic8 and hide pic9.
            case 8:
                holder.llPic1.setVisibility(View.VISIBLE);
                holder.llPic2.setVisibility(View.VISIBLE);
                holder.llPic3.setVisibility(View.VISIBLE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.VISIBLE);
                holder.pic4.setVisibility(View.VISIBLE);
                holder.pic5.setVisibility(View.VISIBLE);
                holder.pic6.setVisibility(View.VISIBLE);
                holder.pic7.setVisibility(View.VISIBLE);
                holder.pic8.setVisibility(View.VISIBLE);
                holder.pic9.setVisibility(View.GONE);

                UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);

                UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);

                UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);

                UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);

                UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);

                UniversalImageUtil.mDisplay(arr[5], holder.pic6, contex);

                UniversalImageUtil.mDisplay(arr[6], holder.pic7, contex);

                UniversalImageUtil.mDisplay(arr[7], holder.pic8, contex);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic3.setOnClickListener(this);
                holder.pic3.setTag(2);
                holder.pic4.setOnClickListener(this);
                holder.pic4.setTag(3);
                holder.pic5.setOnClickListener(this);
                holder.pic5.setTag(4);
                holder.pic6.setOnClickListener(this);
                holder.pic6.setTag(5);
                holder.pic7.setOnClickListener(this);
                holder.pic7.setTag(6);
                holder.pic8.setOnClickListener(this);
                holder.pic8.setTag(7);
                holder.pic9.setVisibility(View.GONE);
                holder.pic1.setTag(R.id.iv_pic, pos);

                holder.pic2.setTag(R.id.iv_pic, pos);

                holder.pic3.setTag(R.id.iv_pic, pos);

                holder.pic4.setTag(R.id.iv_pic, pos);

                holder.pic5.setTag(R.id.iv_pic, pos);

                holder.pic6.setTag(R.id.iv_pic, pos);

                holder.pic7.setTag(R.id.iv_pic, pos);

                holder.pic8.setTag(R.id.iv_pic, pos);

                break;
            // Nine pictures fill every image view; this is the largest count the grid handles.
            case 9:
                holder.llPic1.setVisibility(View.VISIBLE);
                holder.llPic2.setVisibility(View.VISIBLE);
                holder.llPic3.setVisibility(View.VISIBLE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.VISIBLE);
                holder.pic4.setVisibility(View.VISIBLE);
                holder.pic5.setVisibility(View.VISIBLE);
                holder.pic6.setVisibility(View.VISIBLE);
                holder.pic7.setVisibility(View.VISIBLE);
                holder.pic8.setVisibility(View.VISIBLE);
                holder.pic9.setVisibility(View.VISIBLE);

                UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);

                UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);

                UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);

                UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);

                UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);

                UniversalImageUtil.mDisplay(arr[5], holder.pic6, contex);

                UniversalImageUtil.mDisplay(arr[6], holder.pic7, contex);

                UniversalImageUtil.mDisplay(arr[7], holder.pic8, contex);

                UniversalImageUtil.mDisplay(arr[8], holder.pic9, contex);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic3.setOnClickListener(this);
                holder.pic3.setTag(2);
                holder.pic4.setOnClickListener(this);
                holder.pic4.setTag(3);
                holder.pic5.setOnClickListener(this);
                holder.pic5.setTag(4);
                holder.pic6.setOnClickListener(this);
                holder.pic6.setTag(5);
                holder.pic7.setOnClickListener(this);
                holder.pic7.setTag(6);
                holder.pic8.setOnClickListener(this);
                holder.pic8.setTag(7);
                holder.pic9.setOnClickListener(this);
                holder.pic9.setTag(8);

                holder.pic1.setTag(R.id.iv_pic, pos);

                holder.pic2.setTag(R.id.iv_pic, pos);

                holder.pic3.setTag(R.id.iv_pic, pos);

                holder.pic4.setTag(R.id.iv_pic, pos);

                holder.pic5.setTag(R.id.iv_pic, pos);

                holder.pic6.setTag(R.id.iv_pic, pos);

                holder.pic7.setTag(R.id.iv_pic, pos);

                holder.pic8.setTag(R.id.iv_pic, pos);

                holder.pic9.setTag(R.id.iv_pic, pos);
                break;
            // A length of 1 or more than 9 matches no case, so the grid is hidden.
            default:
                holder.picInfo.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Single handler for every clickable view in every row; it branches on the view id. Each
     * branch casts the tags to Integer, so every view listed here must have been given an Integer
     * tag in getView or initPic. A row tag of 0 always means the topic, and any other value n
     * means users.get(n - 1).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_head:
                int tep = (Integer) v.getTag();
                if (tep == 0) {
                    String ywid = topic.getYwid();
                    // Profiles for both the topic author and commenters open only when the topic's
                    // subcid differs from this fixed string. Putting the literal first means a
                    // null subcid does not throw, and the profile opens.
                    if (!"78298699739".equals(topic.getSubcid())) {
                        UserCentreActivity.lauch(contex, ywid);
                    }
                } else {
                    // For a commenter's head, the user id is read through getYwidF on the comment
                    // for that row.
                    String ywid = users.get(tep - 1).getYwidF();
                    if (!"78298699739".equals(topic.getSubcid())) {
                        UserCentreActivity.lauch(contex, ywid);
                    }
                }
                break;
            case R.id.iv_pic1:
            case R.id.iv_pic2:
            case R.id.iv_pic3:
            case R.id.iv_pic4:
            case R.id.iv_pic5:
            case R.id.iv_pic6:
            case R.id.iv_pic7:
            case R.id.iv_pic8:
            case R.id.iv_pic9:
            case R.id.iv_comment_pic:
                // The plain tag is the picture index and the R.id.iv_pic tag is the row position,
                // as set in getView and initPic.
                int poss = (Integer) v.getTag();
                int positon = (Integer) v.getTag(R.id.iv_pic);

                // The viewer gets the whole comma-separated picture string plus the starting
                // index. For example, tapping pic4 in a four-picture topic sends index 2, which is
                // arr[2].
                if (positon == 0) {
                    Intent intent = new Intent(contex, ImageShowActivity.class);
                    intent.putExtra("imageUri", topic.getPic());
                    intent.putExtra("index", poss);
                    contex.startActivity(intent);
                } else {
                    Intent intent = new Intent(contex, ImageShowActivity.class);
                    // A comment row sends the comment's own picture string; its index is always 0,
                    // because a comment shows only one picture.
                    intent.putExtra("imageUri", users.get(positon - 1).getPic());
                    intent.putExtra("index", poss);
                    contex.startActivity(intent);
                }

                break;
            case R.id.tv_report:
                // 举报
                int posi = (Integer) v.getTag();
                // Reporting goes ahead only when AllUtils.isLogin returns true; otherwise the tap
                // does nothing here.
                if (AllUtils.isLogin(contex)) {
                    if (posi == 0) {
                        // The topic is reported by its subid with type 1. A comment is reported
                        // with type "2" and the commenter id, topic id, comment id and comment
                        // text.
                        ReportActivity.launch(contex, 1, topic.getSubid());
                    } else {
                        Comment tm = users.get(posi - 1);

                        ReportActivity.launchFromComment(contex, tm.getYwidF(), "2", tm.getSubid(),
                                tm.getSucid(), tm.getContent());
                    }
                }

                break;
            case R.id.tv_comment:
                // 回复
                int pos = (Integer) v.getTag();
                // A position of 1 or more sends that comment to the activity's reply bar, and 0
                // sends the topic. The row position goes along with either one.
                if (pos >= 1) {
                    Comment com = users.get(pos - 1);
                    contex.showBar(com, pos);
                } else if (pos == 0) {
                    contex.showBar(topic, pos);
                }
                break;
            case R.id.riv_head_to:
                // 被回复人头像
                int teps = (Integer) v.getTag();
                // teps is at least 1 here, because riv_head_to only gets a tag in comment rows,
                // and those have positions from 1 up.
                Comment tp = users.get(teps - 1);
                String ywidt = users.get(teps - 1).getYwidT();
                // The replied-to user's profile opens unless the topic's subcid matches the same
                // fixed value that onClick checks elsewhere.
                if (!"78298699739".equals(topic.getSubcid())) {
                    UserCentreActivity.lauch(contex, ywidt);
                }
                break;

            default:
                break;
        }
    }

}
