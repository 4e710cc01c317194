/*
 * Binds a list of DynamicInfo feed posts into recycled rows of frament_trends_item, and handles
 * taps on those rows in one onClick. getView fills each row with the author, time, text, counters,
 * a follow or three-dot button, an optional retweeted post and up to nine pictures. It also stores
 * the row position, post id or picture index in view tags, and onClick reads these back to find
 * the list entry. Like and follow taps change the shared list first and redraw with
 * notifyDataSetChanged, then send a request whose answer reaches onResult. getView writes the
 * holder and tempImageDi fields that initPic then reads, so initPic only works inside a getView
 * call.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.page.main.ImagePagerActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.DynamicLikeServer;
import com.galberix.jdyg.server.FollowServer;
import com.galberix.jdyg.ui.CommitDynamicActivity;
import com.galberix.jdyg.ui.DynamicDetailActivity;
import com.galberix.jdyg.ui.DynamicReportActivity;
import com.galberix.jdyg.ui.RetweetDynamicActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Adapter and single click listener for every clickable child of its rows; onClick tells the
 * children apart by view id. It is also the responder passed to the follow and like requests it
 * starts.
 */
public class TrendsListAdapter extends BaseAdapter implements BaseDataService.DataServiceResponder,
        View.OnClickListener{
    private Context mContext;
    /**
     * Preferences read only for the "uid" entry, with "0" as fallback; that value is the first
     * field of every like and follow request.
     */
    private SharedPreferences sp;
    /**
     * Backing data taken by reference from the caller; onClick changes entries in place (praise
     * flag, praise count, contacts), so the caller's list holds those changes too.
     */
    private List<DynamicInfo> list;
    /**
     * Holder of the row that getView bound most recently; initPic draws into this holder, so it
     * must run right after getView has set it for the same row.
     */
    private ViewHolder holder;
    /**
     * Post whose pictures the current row shows: the retweeted post when there is one, else the
     * row's own post; set in getView just before the picture code reads it.
     */
    private DynamicInfo tempImageDi;


    public TrendsListAdapter(Context mContext, List<DynamicInfo> list, SharedPreferences sp) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.sp = sp;
    }

    @Override
    public int getCount() {
        // The list is used directly, so any change made outside this adapter needs a
        // notifyDataSetChanged call before the next draw.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id changes whenever entries are inserted or removed
        // before it.
        return position;
    }


    /**
     * Cached child views of one row, kept as the row's plain tag so a recycled row needs no
     * findViewById lookups.
     */
    public class ViewHolder {
        public RoundedImageView ivHead = null;
        public TextView tvMore =null;
        public TextView tvName = null;
        public TextView tvTip = null;
        public Button btngz = null;
        public TextView tvMsg = null;
        public TextView tvMstName = null;
        public TextView retMsg = null;
        public TextView retMsgName = null;
        public ImageView pic1 = null;
        public ImageView pic2 = null;
        public ImageView pic3 = null;
        public ImageView pic4 = null;
        public ImageView pic5 = null;
        public ImageView pic6 = null;
        public ImageView ivPic = null;
        public ImageView pic7 = null;
        public ImageView pic8 = null;
        public ImageView pic9 = null;
        public TextView tvRet = null;
        public TextView tvCom = null;
        public TextView tvLike = null;
        public LinearLayout root = null;
        public LinearLayout bottom = null;
        public LinearLayout llPic3 = null;
        public LinearLayout llPic1 = null;
        public LinearLayout llPic2 = null;
        public RelativeLayout layoutRet = null;

        public int position;
    }



    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A null view means no row can be recycled, so a new row is inflated and its children are
        // looked up once. Otherwise the holder comes back from the plain tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.frament_trends_item, null);
            holder.ivHead = (RoundedImageView) view.findViewById(R.id.trend_image_head);
            holder.tvName = (TextView) view.findViewById(R.id.trands_name);
            holder.tvMore = (TextView) view.findViewById(R.id.tv_more);
            holder.tvTip = (TextView) view.findViewById(R.id.trands_tip);
            holder.btngz = (Button) view.findViewById(R.id.trands_guanzhu);
            holder.tvMsg = (TextView) view.findViewById(R.id.trends_msg);
            holder.tvMstName = (TextView) view.findViewById(R.id.trends_msg_name);
            holder.pic1 = (ImageView) view.findViewById(R.id.image1);
            // Picture views get this adapter as listener once when the row is created; initPic and
            // the single-picture branch set it again on each bind.
            holder.pic1.setOnClickListener(this);
            holder.pic2 = (ImageView) view.findViewById(R.id.image2);
            holder.pic2.setOnClickListener(this);
            holder.pic3 = (ImageView) view.findViewById(R.id.image3);
            holder.pic3.setOnClickListener(this);
            holder.pic4 = (ImageView) view.findViewById(R.id.image4);
            holder.pic4.setOnClickListener(this);
            holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.ivPic.setOnClickListener(this);
            holder.pic5 = (ImageView) view.findViewById(R.id.image5);
            holder.pic5.setOnClickListener(this);
            holder.pic6 = (ImageView) view.findViewById(R.id.image6);
            holder.pic6.setOnClickListener(this);
            holder.pic7 = (ImageView) view.findViewById(R.id.image7);
            holder.pic7.setOnClickListener(this);
            holder.pic8 = (ImageView) view.findViewById(R.id.image8);
            holder.root = (LinearLayout) view.findViewById(R.id.ll_root);
            holder.pic8.setOnClickListener(this);
            holder.pic9 = (ImageView) view.findViewById(R.id.image9);
            holder.pic9.setOnClickListener(this);
            holder.tvRet = (TextView) view.findViewById(R.id.trends_msg_retweet);
            holder.tvCom = (TextView) view.findViewById(R.id.trends_msg_comment);
            holder.tvLike = (TextView) view.findViewById(R.id.trends_msg_like);
            holder.retMsg = (TextView) view.findViewById(R.id.retweet_trends_msg);
            holder.retMsgName = (TextView) view.findViewById(R.id.retweet_trends_msg_name);
            holder.layoutRet = (RelativeLayout) view.findViewById(R.id.layout_retweet);
            holder.llPic1 = (LinearLayout) view.findViewById(R.id.line_one);
            holder.llPic2 = (LinearLayout) view.findViewById(R.id.line_two);
            holder.bottom = (LinearLayout)view.findViewById(R.id.ll_bottom);
            holder.llPic3 = (LinearLayout) view.findViewById(R.id.line_three);
            // The plain tag holds the holder, while positions go into keyed tags such as
            // tag_first, so the two never overwrite each other.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

         /**设置头像的监听*/
        holder.ivHead.setOnClickListener(this);
        // The avatar's plain tag holds the position, which onClick turns into the author's ywid
        // for the user centre screen.
        holder.ivHead.setTag(position);
        // Text size comes from the app-wide BaseApplication.txtsize and is set again on every
        // bind, so recycled rows pick up a changed size.
        holder.tvMsg.setTextSize(BaseApplication.txtsize);
        holder.retMsg.setTextSize(BaseApplication.txtsize);
		/**设置当前编辑的view的position元数据*/
        view.setTag(R.id.tag_first, position);

            // Every value below is set on each bind because a recycled row still shows the
            // previous post's text, icons, tags and visibility.
            holder.root.setOnClickListener(this);
            holder.root.setTag(position);
            holder.ivPic.setTag(position);
            final DynamicInfo di = list.get(position);

            // The literal text "null" counts as a missing avatar, as do null and the empty string;
            // all three show the default head image.
            if(di.getHeadpic() == null || "".equals(di.getHeadpic())||"null".equals(di.getHeadpic())){
                holder.ivHead.setImageResource(R.drawable.default_head_imag);
            }else{
                UniversalImageUtil.mDisplay(di.getHeadpic(),holder.ivHead,mContext);
            }

            holder.tvName.setText(di.getUsername());

            // The source label defaults to the fixed text, and only source 2 uses the post's own
            // sourcetext. getSource must hold an integer string, otherwise parseInt throws
            // NumberFormatException and getView fails for this row.
            String difrom = "夜班 ";
            if(2 == Integer.parseInt(di.getSource())){
                difrom = di.getSourcetext();
            }

           // An empty time string shows the post as just made: the tip reads "刚刚" (just now) and
           // the counter bar is hidden. A time such as "10:05" gives "10:05   夜班 " and shows the
           // bar.
           if(TextUtils.isEmpty(di.getCtimeStr())){
               holder.tvTip.setText("刚刚   "+difrom);
               holder.bottom.setVisibility(View.GONE);
           }else{
               holder.bottom.setVisibility(View.VISIBLE);
               holder.tvTip.setText(di.getCtimeStr()+"   "+difrom);
           }
            // This local sp is the parsed Spannable and hides the SharedPreferences field of the
            // same name for the rest of getView.
            Spannable sp = ExParser.getInstance(mContext).addSmileySpans(di.getContent());
            holder.tvMsg.setText(sp);
        // tvMore appears when the post text runs to four or more lines; the retweet branch repeats
        // this test and also counts the retweeted text.
        if(holder.tvMsg.getLineCount()>=4){
            holder.tvMore.setVisibility(View.VISIBLE);
        }else{
            holder.tvMore.setVisibility(View.GONE);
        }

            holder.tvMsg.setTag(R.id.tag_first, position);
            // The retweet, comment and like views keep the post id in tag_first and the row
            // position in tag_second; onClick reads the position from tag_second.
            holder.tvRet.setText("转发 (" + di.getForwardNum() + ")");
            holder.tvRet.setTag(R.id.tag_first, di.getDid());
            holder.tvRet.setTag(R.id.tag_second, position);
            holder.tvRet.setOnClickListener(this);
            holder.tvCom.setText("评论 (" + di.getCommentNum() + ")");
            holder.tvCom.setTag(R.id.tag_first, di.getDid());
            holder.tvCom.setTag(R.id.tag_second, position);
            holder.tvCom.setOnClickListener(this);
            holder.tvLike.setTag(R.id.tag_first, di.getDid());
            holder.tvLike.setTag(R.id.tag_second, position);
            // A praise value of 0 means the current user has not liked the post, which gives the
            // unlike icon and "赞"; any other value gives the like icon and "已赞". Bounds must be
            // set because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws
            // nothing for a drawable with empty bounds.
            if (di.getPraise() == 0) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.toolbar_icon_unlike);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvLike.setCompoundDrawables(drawable, null, null, null);
                holder.tvLike.setText("赞 (" + di.getPraiseNum() + ")");

            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.toolbar_icon_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvLike.setCompoundDrawables(drawable, null, null, null);
                holder.tvLike.setText("已赞 (" + di.getPraiseNum() + ")");
            }
            holder.tvLike.setOnClickListener(this);
            // Contacts "M" or "F" in any case shows the "+关注" follow button; "W" and every other
            // value show the three-dot background with no text. After a follow tap, onClick sets
            // contacts to "G", so the row falls into the last branch on redraw.
            if ("M".equalsIgnoreCase(di.getContacts())
                    || "F".equalsIgnoreCase(di.getContacts())) {
                holder.btngz.setText("+关注");
                holder.btngz.setBackgroundResource(R.drawable.dy_att);
                holder.btngz.setOnClickListener(this);
                holder.btngz.setVisibility(View.VISIBLE);
            } else if ("W".equalsIgnoreCase(di.getContacts())) {
                holder.btngz.setVisibility(View.VISIBLE);
                holder.btngz.setBackgroundResource(R.drawable.dynamic_3pot);
                holder.btngz.setOnClickListener(this);
                holder.btngz.setText("");
            } else {
                holder.btngz.setVisibility(View.VISIBLE);
                holder.btngz.setBackgroundResource(R.drawable.dynamic_3pot);
                holder.btngz.setOnClickListener(this);
                holder.btngz.setText("");
            }
            // onClick reads this position to find the entry whose contacts decide between a follow
            // request and the report screen.
            holder.btngz.setTag(R.id.tag_first, position);
            //转发的内容不为空
            if (di.getForwardId().length() > 1 && di.getRetweetInfo() != null) {
                // Reached when the forward id is longer than one character and retweet info
                // exists; "0" fails the length test and "15" passes. The row's pictures then come
                // from the retweeted post.
                tempImageDi =di.getRetweetInfo();
                String tempName ="";
                if (tempImageDi!=null && !TextUtils.isEmpty(tempImageDi.getUsername())){
                    // A leading "||" is cut from the retweeted username before the colon is added,
                    // so "||abc" is shown as "abc:" and an empty name stays empty.
                    if(tempImageDi.getUsername().startsWith("||")){
                        tempName=tempImageDi.getUsername().substring(2);
                    }else{
                        tempName =tempImageDi.getUsername();
                    }
                    if (tempName != null && !"".equals(tempName)) {
                        tempName +=":";
                    }
                }
                holder.retMsgName.setText(tempName);
                Spannable spn = ExParser.getInstance(mContext).addSmileySpans(
                        (tempImageDi.getContent()));
                holder.retMsg.setText(spn);
                // tvMore is shown when either the post's own text or the retweeted text reaches
                // four lines.
                if(holder.tvMsg.getLineCount() >=4 || holder.retMsg.getLineCount() >=4){
                    holder.tvMore.setVisibility(View.VISIBLE);
                }else{
                    holder.tvMore.setVisibility(View.GONE);
                }
                // The gray background marks a retweet block; the branch without a retweet sets it
                // back to white for recycled rows.
                holder.layoutRet.setBackgroundColor(mContext.getResources().getColor(R.color.gray_light));
                holder.retMsg.setVisibility(View.VISIBLE);
                holder.retMsgName.setVisibility(View.VISIBLE);
                // A retweeted post with did "0" gets the tag -1, which onClick treats as nothing
                // to open. Any other did stores the row position, and onClick then opens the
                // retweeted post.
                if(!"0".equals(tempImageDi.getDid())){
                    holder.layoutRet.setTag(R.id.tag_first,position);
                    holder.layoutRet.setOnClickListener(TrendsListAdapter.this);
                }else{
                    holder.layoutRet.setTag(R.id.tag_first,-1);
                    holder.layoutRet.setOnClickListener(TrendsListAdapter.this);
                }
            }else {    //转发内容为空
                // Without a retweet the block still takes clicks and stores the row position, and
                // onClick then opens the row's own post.
                holder.retMsgName.setVisibility(View.GONE);
                holder.retMsg.setVisibility(View.GONE);
                holder.layoutRet.setOnClickListener(this);
                holder.layoutRet.setTag(R.id.tag_first,position);
                holder.layoutRet.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                // Falls back to the row's own post, so the picture code below reads a single
                // source in both cases.
                tempImageDi = di;
            }
        // Pictures arrive as one comma-separated string. The grid is used only when the string
        // contains a comma and piccount is above 1; otherwise the whole string goes to the single
        // large view. Example: "a,b,c" with piccount 3 splits into three entries, and initPic
        // shows them in pic1 to pic3.
        String picUrl  = tempImageDi.getPic();
            if (!TextUtils.isEmpty(picUrl)) {
                if(picUrl.contains(",")&& tempImageDi.getPiccount()>1){
                    String[] arrs =picUrl.split(",");
                    holder.ivPic.setVisibility(View.GONE);
                    initPic(arrs,picUrl);
                }else{
                    holder.llPic1.setVisibility(View.GONE);
                    holder.llPic2.setVisibility(View.GONE);
                    holder.llPic3.setVisibility(View.GONE);
                    holder.ivPic.setVisibility(View.VISIBLE);
                    holder.ivPic.setOnClickListener(this);
                    // The plain tag 0 is the picture index and the iv_pic keyed tag is the picture
                    // string; onClick passes both to ImagePagerActivity. This replaces the row
                    // position set on ivPic earlier in getView.
                    holder.ivPic.setTag(0);
                    holder.ivPic.setTag(R.id.iv_pic, picUrl);
                    UniversalImageUtil.mDisplay(picUrl,mContext,holder.ivPic,false);
                }

            }else {
                // With no pictures every grid row and the large view are hidden, so a recycled row
                // shows none of the previous post's images.
                holder.llPic1.setVisibility(View.GONE);
                holder.llPic2.setVisibility(View.GONE);
                holder.llPic3.setVisibility(View.GONE);
                holder.ivPic.setVisibility(View.GONE);
            }
        return view;
    }

    @Override
    public void onClick(final View v) {
        Intent it = null;
        DynamicInfo di = null;
        switch (v.getId()) {
            case R.id.ll_root:
                    // The root's plain tag is the row position; the detail screen gets the entry
                    // as "di" and its position.
                    int pos = (Integer) v.getTag();
                    it = new Intent();
                    it.setClass(mContext, DynamicDetailActivity.class);
                    di = list.get(pos);
                    it.putExtra("di", di);
                    it.putExtra("position", pos);
                    mContext.startActivity(it);
                break;
            case R.id.trend_image_head:
                // The avatar tag is the row position, and the screen opened is for that entry's
                // ywid.
                int p = (Integer)v.getTag();
                UserCentreActivity.lauch(mContext, list.get(p).getYwid());
            	break;
            case R.id.trands_guanzhu:
                // The position was stored as an Integer under tag_first and is read back through
                // toString and parseInt.
                int tempPosition = Integer.parseInt(v.getTag(R.id.tag_first).toString());
                final DynamicInfo gzinfo = list.get(tempPosition);
                if ("M".equals(gzinfo.getContacts())
                        || "F".equals(gzinfo.getContacts())) {
                    try {
                        // The payload is the stored uid (default "0") followed by the author's
                        // ywid, each written with PFOutPutStream.writeString; FollowServer gets
                        // this adapter as responder and the action "addGanzhu.action".
                        String ywid = gzinfo.getYwid();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        baos.write(PFOutPutStream
                                .writeString(sp.getString("uid", "0")));
                        baos.write(PFOutPutStream.writeString(ywid));
                        new FollowServer(this, baos.toByteArray(),
                                "addGanzhu.action", mContext).execute();
                    } catch (Exception e) {
                        // A failure while building or starting the request is printed, and the
                        // local update below still runs.
                        e.printStackTrace();
                    }
                    // Every entry by the same author is marked "G" before any server answer
                    // arrives, so on redraw all of that author's rows switch from the follow
                    // button to the three-dot button.
                    String id = gzinfo.getYwid();
                    if (!TextUtils.isEmpty(id)) {
                        for (DynamicInfo inf : list) {
                            if (id.equals(inf.getYwid())) {
                                inf.setContacts("G");
                            }
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // Any contacts value other than "M" or "F" opens the report screen; the flag
                    // passed is true only for "W", compared ignoring case.
                    if ("W".equalsIgnoreCase(gzinfo.getContacts())) {
                        DynamicReportActivity.launch(mContext, gzinfo.getDid(), true, null);
                    } else {
                        DynamicReportActivity.launch(mContext, gzinfo.getDid(), false, null);
                    }
                }
                break;
            case R.id.trends_msg:
                // findViewById on v returns v itself when v carries that id, so tempMsg is the
                // tapped text view; its tag_first holds the row position.
                TextView tempMsg = (TextView) v.findViewById(R.id.trends_msg);
                it = new Intent();
                it.setClass(mContext, DynamicDetailActivity.class);
                int msgPosition = Integer.parseInt(tempMsg.getTag(R.id.tag_first).toString());
                DynamicInfo msgInfo = list.get(msgPosition);
                it.putExtra("di",msgInfo);
                it.putExtra("position", msgPosition);
                mContext.startActivity(it);
                break;
            case R.id.iv_pic:
            case R.id.image1:
            case R.id.image2:
            case R.id.image3:
            case R.id.image4:
            case R.id.image5:
            case R.id.image6:
            case R.id.image7:
            case R.id.image8:
            case R.id.image9:
                // The plain tag is the picture's index and the iv_pic keyed tag is the picture
                // string, both set by getView or initPic. Example: tapping pic3 in a three-picture
                // post sends index 2, and in the four-picture layout tapping pic4 also sends index
                // 2.
                int poss = (Integer) v.getTag();
                String pics  = (String)v.getTag(R.id.iv_pic);
                Log.e("pic",pics);
                ImagePagerActivity.launch(mContext, pics, poss);
                break;
            case R.id.layout_retweet:
                RelativeLayout layout = (RelativeLayout)v;
                // -1 marks a retweet whose did is "0"; tapping it returns without opening any
                // screen.
                int layPosition = (Integer)layout.getTag(R.id.tag_first);
                if(layPosition != -1){
                    Intent layoutRetweetit = new Intent();
                    layoutRetweetit.setClass(mContext, DynamicDetailActivity.class);
                    DynamicInfo layDynamic = new DynamicInfo();
                    // Uses the same retweet test as getView, so the opened post is the retweeted
                    // one when it exists, else the row's own post.
                    if (list.get(layPosition).getForwardId().length() > 1 && list.get(layPosition).getRetweetInfo() != null) {
                        layDynamic = list.get(layPosition).getRetweetInfo();
                    }else{
                        layDynamic = list.get(layPosition);
                    }
                    layoutRetweetit.putExtra("di", layDynamic);
                    mContext.startActivity(layoutRetweetit);
                }else{
                    return;
                }
                break;
            case R.id.trends_msg_retweet:
                // The position comes from tag_second; the retweet screen gets the post id, the
                // position and the entry.
                int ps = (Integer) v.getTag(R.id.tag_second);
                int retPosition = Integer.parseInt(v.getTag(R.id.tag_second).toString());
                it = new Intent();
                it.setClass(mContext, RetweetDynamicActivity.class);
                it.putExtra("dynamicId", list.get(ps).getDid());
                it.putExtra("position", retPosition);
                it.putExtra("di",list.get(retPosition));
                mContext.startActivity(it);
                break;
            case R.id.trends_msg_comment:
                // The comment screen gets the entry as "commitdi", its position and the fixed
                // "opid" "dynamic".
                int commitPosition = Integer.parseInt(v.getTag(R.id.tag_second).toString());
                DynamicInfo commitInfo = list.get(commitPosition);
                it = new Intent();
                it.setClass(mContext, CommitDynamicActivity.class);
                it.putExtra("commitdi", commitInfo);
                it.putExtra("position", commitPosition);
                it.putExtra("opid", "dynamic");
                mContext.startActivity(it);
                break;
            case R.id.trends_msg_like:
                try {
                    // The like changes locally first: praise flips between 0 and 1 and the count
                    // moves by one. Example: praise 0 with count 4 becomes praise 1 with count 5,
                    // and praise 1 with count 5 becomes praise 0 with count 4.
                    int psi = (Integer) v.getTag(R.id.tag_second);
                    final DynamicInfo tinf = list.get(psi);
                    int praise = tinf.getPraise() == 0 ? 1 : 0;
                    list.get(psi).setPraise(praise);
                    int praiNum = tinf.getPraiseNum();
                    if (praise == 1) {
                        praiNum += 1;
                    } else {
                        praiNum = praiNum < 0 ? 0 : praiNum - 1;
                    }
                    list.get(psi).setPraiseNum(praiNum);
                    // The row redraws before the request is sent, so the new icon and count show
                    // without waiting for the server.
                    notifyDataSetChanged();
                    // The same "addPraise.action" request carries both like and unlike: uid
                    // (default "0") then the post did, with this adapter as responder.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
                    baos.write(PFOutPutStream.writeString(tinf.getDid()));
                    new DynamicLikeServer(this, baos.toByteArray(), "addPraise.action", mContext).execute();
                } catch (Exception e) {
                    // Any exception is printed. If it comes from writing or sending the request,
                    // the local toggle above has already been applied.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        if ("addPraise.action".equals(result.action)) {
            boolean praiseOk = "1".equals(result.code);
            if (praiseOk) {
            }
        }

        if ("addGanzhu.action".endsWith(result.action)) {
            boolean followOk = "1".equals(result.code);
            if (followOk) {
           } else {
            }
        }
    }
    /**
     * Builds a comma-separated URL list for ImagePagerActivity from images. Empty entries are
     * skipped, and an entry containing "|" gives its third "|"-separated field. Example:
     * "x|y|u1,u2" gives "u1,u2,", and index 1 opens at picture 0, so index counts from 1.
     */
    public void lookLargeImage(String images, int index) {
     String imageurls ="";
        String[] urls =images.split(",");
        for(int i=0;i<urls.length;i++){
            if(urls[i] !=null&& !"".equals(urls[i])){
                if(urls[i].contains("|")){
                    // An entry containing "|" needs at least three fields, or the [2] lookup
                    // throws ArrayIndexOutOfBoundsException.
                    imageurls +=(urls[i].split("\\|")[2])+",";
                }else {
                    imageurls +=urls[i]+",";
                }
            }
        }
        ImagePagerActivity.launch(mContext, imageurls, index - 1);
	}

    /**
     * Lays out arr.length pictures, 2 to 9, in up to three rows of three using the holder field.
     * Each picture shown gets its index as plain tag and the full picture string pos under iv_pic
     * for onClick. Despite its name, pos is the picture string and not a row position; lengths
     * outside 2 to 9 match no case and change nothing.
     */
    private void initPic(String[] arr,String pos) {
        switch (arr.length) {
            // Two pictures take the first two slots of the first row, indices 0 and 1.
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
                UniversalImageUtil.mDisplay(arr[0],holder.pic1,mContext);
                UniversalImageUtil.mDisplay(arr[1],holder.pic2,mContext);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic1.setTag(R.id.iv_pic,pos);
                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic2.setTag(R.id.iv_pic,pos);
                break;
            // Three pictures fill the first row, with pic4 to pic9 hidden.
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
                UniversalImageUtil.mDisplay(arr[0],holder.pic1,mContext);
                UniversalImageUtil.mDisplay(arr[1],holder.pic2,mContext);
                UniversalImageUtil.mDisplay(arr[2],holder.pic3,mContext);
                holder.pic1.setOnClickListener(this);
                holder.pic1.setTag(0);
                holder.pic1.setTag(R.id.iv_pic,pos);
                holder.pic2.setOnClickListener(this);
                holder.pic2.setTag(1);
                holder.pic2.setTag(R.id.iv_pic,pos);
                holder.pic3.setOnClickListener(this);
                holder.pic3.setTag(2);
                holder.pic3.setTag(R.id.iv_pic,pos);
                break;
            // Four pictures form two rows of two in the slots pic1, pic2, pic4 and pic5, with pic3
            // and pic6 hidden. Their index tags stay 0 to 3, so arr[2] is in pic4 and tapping it
            // opens picture 2.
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
                UniversalImageUtil.mDisplay(arr[0],holder.pic1,mContext);
                UniversalImageUtil.mDisplay(arr[1],holder.pic2,mContext);
                UniversalImageUtil.mDisplay(arr[2],holder.pic4,mContext);
                UniversalImageUtil.mDisplay(arr[3],holder.pic5,mContext);
                holder.pic1.setTag(R.id.iv_pic,pos);
                holder.pic2.setTag(R.id.iv_pic,pos);
                holder.pic4.setTag(R.id.iv_pic,pos);
                holder.pic5.setTag(R.id.iv_pic,pos);
                break;
            // Five pictures fill the first row and the first two slots of the second row, indices
            // 0 to 4.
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
                UniversalImageUtil.mDisplay(arr[0],holder.pic1,mContext);
                UniversalImageUtil.mDisplay(arr[1],holder.pic2,mContext);
                UniversalImageUtil.mDisplay(arr[2],holder.pic3,mContext);
                UniversalImageUtil.mDisplay(arr[3],holder.pic4,mContext);
                UniversalImageUtil.mDisplay(arr[4],holder.pic5,mContext);
                holder.pic6.setVisibility(View.GONE);
                holder.pic1.setTag(R.id.iv_pic,pos);
                holder.pic2.setTag(R.id.iv_pic,pos);
                holder.pic3.setTag(R.id.iv_pic,pos);
                holder.pic4.setTag(R.id.iv_pic,pos);
                holder.pic5.setTag(R.id.iv_pic,pos);
                break;
            // Six pictures fill two full rows, and the third row stays hidden.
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

                UniversalImageUtil.mDisplay(arr[0],holder.pic1,mContext);
                UniversalImageUtil.mDisplay(arr[1],holder.pic2,mContext);
                UniversalImageUtil.mDisplay(arr[2],holder.pic3,mContext);
                UniversalImageUtil.mDisplay(arr[3],holder.pic4,mContext);
                UniversalImageUtil.mDisplay(arr[4],holder.pic5,mContext);
                UniversalImageUtil.mDisplay(arr[5],holder.pic6,mContext);
                holder.pic1.setTag(R.id.iv_pic,pos);
                holder.pic2.setTag(R.id.iv_pic,pos);
                holder.pic3.setTag(R.id.iv_pic,pos);
                holder.pic4.setTag(R.id.iv_pic,pos);
                holder.pic5.setTag(R.id.iv_pic,pos);
                holder.pic6.setTag(R.id.iv_pic,pos);
                break;
            // Seven pictures fill two rows plus pic7 alone in the third row, with index 6.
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
                UniversalImageUtil.mDisplay(arr[0],holder.pic1,mContext);
                UniversalImageUtil.mDisplay(arr[1],holder.pic2,mContext);
                UniversalImageUtil.mDisplay(arr[2],holder.pic3,mContext);
                UniversalImageUtil.mDisplay(arr[3],holder.pic4,mContext);
                UniversalImageUtil.mDisplay(arr[4],holder.pic5,mContext);
                UniversalImageUtil.mDisplay(arr[5],holder.pic6,mContext);
                UniversalImageUtil.mDisplay(arr[6],holder.pic7,mContext);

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
                holder.pic1.setTag(R.id.iv_pic,pos);
                holder.pic2.setTag(R.id.iv_pic,pos);
                holder.pic3.setTag(R.id.iv_pic,pos);
                holder.pic4.setTag(R.id.iv_pic,pos);
                holder.pic5.setTag(R.id.iv_pic,pos);
                holder.pic6.setTag(R.id.iv_pic,pos);
                holder.pic7.setTag(R.id.iv_pic,pos);
                break;
            // Eight pictures leave only pic9 hidden; arr[i] goes to the slot numbered i+1 with
            // index i.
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
                UniversalImageUtil.mDisplay(arr[0],holder.pic1,mContext);
                UniversalImageUtil.mDisplay(arr[1],holder.pic2,mContext);
                UniversalImageUtil.mDisplay(arr[2],holder.pic3,mContext);
                UniversalImageUtil.mDisplay(arr[3],holder.pic4,mContext);
                UniversalImageUtil.mDisplay(arr[4],holder.pic5,mContext);
                UniversalImageUtil.mDisplay(arr[5],holder.pic6,mContext);
                UniversalImageUtil.mDisplay(arr[6],holder.pic7,mContext);
                UniversalImageUtil.mDisplay(arr[7],holder.pic8,mContext);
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
                holder.pic1.setTag(R.id.iv_pic,pos);
                holder.pic2.setTag(R.id.iv_pic,pos);
                holder.pic3.setTag(R.id.iv_pic,pos);
                holder.pic4.setTag(R.id.iv_pic,pos);
                holder.pic5.setTag(R.id.iv_pic,pos);
                holder.pic6.setTag(R.id.iv_pic,pos);
                holder.pic7.setTag(R.id.iv_pic,pos);
                holder.pic8.setTag(R.id.iv_pic,pos);
                break;
            // Nine pictures fill all three rows; arr[i] goes to the slot numbered i+1 with index
            // i, from 0 to 8.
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
                UniversalImageUtil.mDisplay(arr[0],holder.pic1,mContext);
                UniversalImageUtil.mDisplay(arr[1],holder.pic2,mContext);
                UniversalImageUtil.mDisplay(arr[2],holder.pic3,mContext);
                UniversalImageUtil.mDisplay(arr[3],holder.pic4,mContext);
                UniversalImageUtil.mDisplay(arr[4],holder.pic5,mContext);
                UniversalImageUtil.mDisplay(arr[5],holder.pic6,mContext);
                UniversalImageUtil.mDisplay(arr[6],holder.pic7,mContext);
                UniversalImageUtil.mDisplay(arr[7],holder.pic8,mContext);
                UniversalImageUtil.mDisplay(arr[8],holder.pic9,mContext);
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
                holder.pic1.setTag(R.id.iv_pic,pos);
                holder.pic2.setTag(R.id.iv_pic,pos);
                holder.pic3.setTag(R.id.iv_pic,pos);
                holder.pic4.setTag(R.id.iv_pic,pos);
                holder.pic5.setTag(R.id.iv_pic,pos);
                holder.pic6.setTag(R.id.iv_pic,pos);
                holder.pic7.setTag(R.id.iv_pic,pos);
                holder.pic8.setTag(R.id.iv_pic,pos);
                holder.pic9.setTag(R.id.iv_pic,pos);
                break;
        }
    }
}
