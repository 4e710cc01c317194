/*
 * Binds a social feed to an expandable list: group 0 is a header built from the signed-in user's
 * preferences plus an unread-message banner, and each later group is one post from the shared
 * users list, shifted by one, with the post's comments as children. Group rows store their group
 * position as an Integer tag on clickable views. onClick copies that tag into the shared pos field
 * before dispatching on the view id, so the like, delete and image handlers act on the last tapped
 * post. Likes are applied to the list and redrawn before the request is sent, and onResult undoes
 * a rejected like. Comment rows carry a "group,child" string tag that the comment click and
 * long-press handlers parse.
 */
package com.galberix.jdyg.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.CircleComment;
import com.galberix.jdyg.bean.HintBean;
import com.galberix.jdyg.bean.Praise;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.DeleteDynmicServer;
import com.galberix.jdyg.server.DynamicLikeServer;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.CircleHintUserActivity;
import com.galberix.jdyg.ui.CircleNewsActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.DynamicUtil;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter that also serves as the click and long-press listener for the views it
 * binds, and as the responder for like requests.
 */
public class CircleListAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener, View.OnLongClickListener ,BaseDataService.DataServiceResponder{

	/**
	 * Host activity, used as the Context for inflating and starting activities, as the long-press
	 * listener on titles and images, and as the responder for delete requests; showBar and
	 * deleteComment are called on it directly.
	 */
	private CircleActivity contex;
	/**
	 * Comment row holder, reassigned on every getChildView call, so it only refers to the row
	 * being bound at that moment.
	 */
	private CommentViewHolder cHolder;
	/**
	 * Posts shown in groups 1 and up; the adapter edits this list in place (likes, source flag,
	 * removal), so the caller sees those changes.
	 */
	private List<Circle> users;
	/**
	 * Group position of the last clicked post, set in onClick from an Integer tag. doPraise and
	 * the delete dialog read it later, so they act on whichever post was clicked last.
	 */
	private int pos;
	/**
	 * Post of the last like request, which onResult rolls back on failure.
	 */
	private Circle praiseCircle;
	/**
	 * Preferences read for the current user: "uid" is compared with post and comment authors, and
	 * the header reads its profile fields from here.
	 */
	private SharedPreferences sp;
	/**
	 * Pending hints behind the header banner; created in the constructor so it is never null,
	 * filled only by setHintBean and emptied when the banner is tapped.
	 */
	private List<HintBean> beans;
	

	/**
	 * Most recently added hint; its head URL is the picture shown in the banner.
	 */
	private HintBean hintBean;
	public HintBean getHintBean() {
		return hintBean;
	}
	/**
	 * Appends on every call with no duplicate check, so calling twice with the same hint counts it
	 * twice in the banner.
	 */
	public void setHintBean(HintBean hintBean) {
		this.hintBean = hintBean;
		beans.add(hintBean);
	}
	/**
	 * The list and preferences are held as given; beans starts empty, so the banner stays hidden
	 * until setHintBean is called.
	 */
	public CircleListAdapter(CircleActivity contex, List<Circle> users,
			SharedPreferences sp) {
		this.contex = contex;
		beans = new ArrayList<HintBean>();
		this.users = users;
		this.sp = sp;
	}

	/**
	 * One extra group for the header row at position 0. A null list gives 0 groups, so not even
	 * the header is drawn.
	 */
	@Override
	public int getGroupCount() {
		return users == null ? 0 : users.size() + 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getCountChild(groupPosition);
	}

	/**
	 * The header has no children, and post groups map to users[groupPosition-1]. For example,
	 * group 3 returns the comment count of users.get(2).
	 */
	private int getCountChild(int groupPosition) {
		return groupPosition == 0 ? 0 : users.get(groupPosition-1).getComments()
				.size();

	}

	/**
	 * Returns null for the header group, because it is built from preferences and not from a post.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition == 0 ? null : users.get(groupPosition - 1);
	}

	/**
	 * Never reached for group 0, because getChildrenCount reports 0 children there; any other
	 * group reads users[groupPosition-1].
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return users.get(groupPosition-1).getComments().get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so they change whenever posts are
	 * inserted or removed.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Binds either the header (position 0) or a post. Every visibility is set on each call,
	 * because a row inflated for one post may be reused for another or for the header.
	 */
	@Override
	public View getGroupView(int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.circle_item, null);
			holder.picInfo = (LinearLayout) convertView
					.findViewById(R.id.ll_pic_info);
			holder.comentInfo = (LinearLayout) convertView
					.findViewById(R.id.ll_circle_comment);
			holder.circleInfo = (LinearLayout) convertView
					.findViewById(R.id.ll_circle_info);
			holder.headInfo = (LinearLayout) convertView
					.findViewById(R.id.rl_user_head);
			holder.newNews = (LinearLayout) convertView
					.findViewById(R.id.ll_new_news);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.urlItem = (RelativeLayout) convertView
					.findViewById(R.id.ll_topic_item1);
			holder.urlItem = (RelativeLayout) convertView
					.findViewById(R.id.rl_url_info);
		
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.riv_head);
			holder.delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.zan = (ImageView) convertView
					.findViewById(R.id.iv_zan);
			holder.comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			holder.cancle = (TextView) convertView
					.findViewById(R.id.tv_cancle);
			holder.commentPic = (ImageView) convertView
					.findViewById(R.id.iv_comment_pic);
			holder.pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
			holder.pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
			holder.pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
			holder.pic4 = (ImageView) convertView.findViewById(R.id.iv_pic4);
			holder.pic5 = (ImageView) convertView.findViewById(R.id.iv_pic5);
			holder.pic6 = (ImageView) convertView.findViewById(R.id.iv_pic6);
			holder.pic7 = (ImageView) convertView.findViewById(R.id.iv_pic7);
			holder.pic8 = (ImageView) convertView.findViewById(R.id.iv_pic8);
			holder.pic9 = (ImageView) convertView.findViewById(R.id.iv_pic9);
			holder.jiantou=(ImageView)convertView.findViewById(R.id.iv_jiantou);
			holder.divider2 =  convertView.findViewById(R.id.v_divider2);
			holder.zans=(TextView)convertView.findViewById(R.id.tv_zans);
			holder.hintInfo=(LinearLayout)convertView.findViewById(R.id.circle_hint_info);
			holder.hint_text=(TextView)convertView.findViewById(R.id.circle_hint_text);
			holder.yunxu_imag=(ImageView)convertView.findViewById(R.id.iv_yunxu);
			holder.tv_gengduo=(TextView)convertView.findViewById(R.id.tv_gengduo);
			holder.iv_zans=(ImageView)convertView.findViewById(R.id.iv_zans);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reset first so content left over from the previous use of a recycled row is hidden; the
		// picture branch below turns picInfo back on when needed.
		holder.urlItem.setVisibility(View.GONE);
		holder.picInfo.setVisibility(View.GONE);
		if (position == 0) {
			holder.headInfo.setVisibility(View.VISIBLE);
			holder.circleInfo.setVisibility(View.GONE);
			initUserInfo(holder.headInfo);
			// beans is only filled through setHintBean, so whenever it is non-empty hintBean is
			// set and holds the latest hint. The banner text embeds beans.size().
			if (beans!=null&&beans.size()>0) {
				holder.newNews.setVisibility(View.VISIBLE);
				TextView hintTextView=(TextView) holder.newNews.findViewById(R.id.news_content);
				ImageView hintImageView=(ImageView) holder.newNews.findViewById(R.id.news_head);
				UniversalImageUtil.mDisplay(hintBean.getHeadUrl(),hintImageView, contex);
				holder.newNews.setOnClickListener(this);
				// Tag 0 makes onClick set pos to 0; the ll_new_news case does not use pos.
				holder.newNews.setTag(position);
				hintTextView.setText("您有"+beans.size()+"未读消息");
			}else {
				holder.newNews.setVisibility(View.GONE);
			}
		} else {
			holder.headInfo.setVisibility(View.GONE);
			// Group position 1 is the first post, so the list index is position-1.
			Circle circle = users.get(position-1);
			// On the user's own post with a non-empty rNames, the names follow a colon. Otherwise,
			// if the rYwids string contains the user's uid, the fixed text "我" is shown instead.
			// If neither holds, the row is hidden.
			if (!StringUtil.isEmpty(circle.getrNames())&&circle.getYwid().equals(sp.getString("uid", ""))) {
				holder.hintInfo.setVisibility(View.VISIBLE);
				holder.hint_text.setVisibility(View.VISIBLE);
				holder.hint_text.setText(": "+circle.getrNames());
			}else if (!StringUtil.isEmpty(circle.getrYwids())&&circle.getrYwids().contains(sp.getString("uid", ""))) {
				holder.hintInfo.setVisibility(View.VISIBLE);
				holder.hint_text.setVisibility(View.VISIBLE);
				holder.hint_text.setText("我");
			}else {
				holder.hintInfo.setVisibility(View.GONE);
				holder.hint_text.setVisibility(View.GONE);
			}
			// Tagged before the branches, so a tap on the permission icon sets pos to this post.
			holder.yunxu_imag.setTag(position);
			// yType 2 shows one icon without attaching a listener. A non-empty yYwids on the
			// user's own post shows the permission icon, which opens gotoPermission.
			if (circle.getyType()==2) {
				holder.yunxu_imag.setVisibility(View.VISIBLE);
				holder.yunxu_imag.setImageResource(R.drawable.circle_simi_image);
			}else if (!StringUtil.isEmpty(circle.getyYwids()) &&circle.getYwid().equals(sp.getString("uid", ""))) {
				holder.yunxu_imag.setVisibility(View.VISIBLE);
				holder.yunxu_imag.setImageResource(R.drawable.circle_yunxu_image);
				holder.yunxu_imag.setOnClickListener(this);
			}else{
				holder.yunxu_imag.setVisibility(View.GONE);
			}
			// Nicknames also go through the smiley parser, so emoticon codes in names render as
			// images.
			holder.name.setText(ExParser.getInstance(contex).addSmileySpans(
					circle.getUsername()));
			UniversalImageUtil.mDisplay(circle.getHeadpic(),holder.head, contex);

			// Source drives text length. "H" renders the full text and is then set to "Q", which
			// also renders the full text. Any other value renders at most 60 characters and is set
			// to "M". For example, a 75-character post first shows 60 characters with "M". Tapping
			// more sets "H" and the next binds show all 75.
			if (!StringUtil.isEmpty(circle.getSource())&&(circle.getSource().equals("H")||circle.getSource().equals("Q"))) {
				holder.title.setText(ExParser.getInstance(contex).addSmileySpans(
						circle.getContent()));
				circle.setSource("Q");
			}else{
				if (circle.getContent().length()>60) {
					holder.title.setText(ExParser.getInstance(contex).addSmileySpans(
							circle.getContent().substring(0, 60)));
				}else{
					holder.title.setText(ExParser.getInstance(contex).addSmileySpans(
							circle.getContent()));
				}
				circle.setSource("M");
			}			
			// Long press on the text goes to the activity, not to this adapter's onLongClick,
			// which only expects comment tags.
			holder.title.setOnLongClickListener(contex);
			// After the block above the source is always "Q" or "M". So the more link shows only
			// for text longer than 60 characters that was just cut to 60.
			if(circle.getContent().length()>60&&(StringUtil.isEmpty(circle.getSource())||circle.getSource().equals("M"))){
				holder.tv_gengduo.setTag(position);
				holder.tv_gengduo.setVisibility(View.VISIBLE);
				holder.tv_gengduo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
								// Reads the position from the view's tag at tap time rather than
								// capturing it, because the same link is rebound to other posts as
								// rows recycle.
								users.get((Integer)view.getTag()-1).setSource("H");
								notifyDataSetChanged();
					}
				});
			}else{
				holder.tv_gengduo.setVisibility(View.GONE);
			}
			
		
			holder.circleInfo.setVisibility(View.VISIBLE);
			// Piccount decides the layout: 0 hides both image areas, 1 uses the single large
			// image, and 2 or more use the grid filled by initPic from the comma-split pic string.
			if (circle.getPiccount() == 0) {
				holder.commentPic.setVisibility(View.GONE);
				holder.picInfo.setVisibility(View.GONE);
			} else if (circle.getPiccount() == 1) {
				holder.commentPic.setVisibility(View.VISIBLE);
				holder.picInfo.setVisibility(View.GONE);
				holder.commentPic.setTag(position);
				holder.commentPic.setOnClickListener(this);
				holder.commentPic.setOnLongClickListener(contex);
				UniversalImageUtil.mDisplay(circle.getPic(),holder.commentPic,
						contex);
			} else {
				holder.commentPic.setVisibility(View.GONE);
				holder.picInfo.setVisibility(View.VISIBLE);
				// Grid case. For example, "a.jpg,b.jpg,c.jpg" splits into three entries and fills
				// pic1 to pic3.
				String[] pics = circle.getPic().split(",");
				initPic(pics, holder);
			}
			// Every clickable view routes to onClick, which tells them apart by view id and finds
			// the post through the tag set below.
			holder.zan.setOnClickListener(this);
			holder.comment.setOnClickListener(this);
			holder.delete.setOnClickListener(this);
			holder.cancle.setOnClickListener(this);
			holder.pic1.setOnClickListener(this);
			holder.pic2.setOnClickListener(this);
			holder.pic3.setOnClickListener(this);
			holder.pic4.setOnClickListener(this);
			holder.pic5.setOnClickListener(this);
			holder.pic6.setOnClickListener(this);
			holder.pic7.setOnClickListener(this);
			holder.pic8.setOnClickListener(this);
			holder.pic9.setOnClickListener(this);
			holder.head.setOnClickListener(this);
			holder.pic1.setOnLongClickListener(contex);
			holder.pic2.setOnLongClickListener(contex);
			holder.pic3.setOnLongClickListener(contex);
			holder.pic4.setOnLongClickListener(contex);
			holder.pic5.setOnLongClickListener(contex);
			holder.pic6.setOnLongClickListener(contex);
			holder.pic7.setOnLongClickListener(contex);
			holder.pic8.setOnLongClickListener(contex);
			holder.pic9.setOnLongClickListener(contex);

			// All tags carry the group position (not the list index), so onClick subtracts one
			// before indexing users.
			holder.zan.setTag(position);
			holder.head.setTag(position);
			holder.comment.setTag(position);
			holder.delete.setTag(position);
			holder.cancle.setTag(position);
			holder.pic1.setTag(position);
			holder.pic2.setTag(position);
			holder.pic3.setTag(position);
			holder.pic4.setTag(position);
			holder.pic5.setTag(position);
			holder.pic6.setTag(position);
			holder.pic7.setTag(position);
			holder.pic8.setTag(position);
			holder.pic9.setTag(position);
			holder.title.setTag(position);

			// The arrow above the like and comment area appears only when there is at least one
			// like or comment.
			if (circle.getPraises().size() > 0
					|| circle.getComments().size() > 0) {
				holder.jiantou.setVisibility(View.VISIBLE);
			} else {
				holder.jiantou.setVisibility(View.GONE);
			}
			// zanStatus 0 offers the like button; any other value offers the cancel button.
			// doPraise and onResult switch this flag.
			if (circle.getZanStatus() == 0) {
				holder.zan.setVisibility(View.VISIBLE);
				holder.cancle.setVisibility(View.GONE);
			} else {
				holder.zan.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.VISIBLE);
			}
			
			// Only the author gets the delete link. INVISIBLE, not GONE, keeps the row layout the
			// same for other users' posts.
			if (circle.getYwid().equals(sp.getString("uid", ""))) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.INVISIBLE);
			}
			if (circle.getPraises().size() > 0) {
				holder.comentInfo.setVisibility(View.VISIBLE);
				holder.iv_zans.setVisibility(View.VISIBLE);
				holder.zans.setVisibility(View.VISIBLE);
			
				// Joins liker nicknames with "、" and drops the trailing separator. For example,
				// likers A and B give "A、B、", which is trimmed to "A、B". This branch runs only
				// when there is at least one like, so the string is never empty.
				StringBuffer buffer = new StringBuffer();
				for (Praise praise : circle.getPraises()) {
					buffer.append(praise.getFnickname()).append("、");
				}

				String praises = buffer.toString();
				holder.zans.setText(praises.substring(0, praises.length() - 1));
			} else {
				holder.iv_zans.setVisibility(View.GONE);
				holder.zans.setVisibility(View.GONE);
			}
			holder.time.setText(circle.getCtimeStr());
			// The divider under a post is hidden only when the group is expanded and has comments
			// below it; collapsed groups always show it.
			if (isExpanded) {
				if (circle.getComments().size()>0) {
					holder.divider2.setVisibility(View.GONE);
				}else{
					holder.divider2.setVisibility(View.VISIBLE);
				}
			}else{
				holder.divider2.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * 头部　个人信息
	 */
	private TextView uname; // 姓名
	private LinearLayout sexLayout; // 背景
	private RoundedImageView head; // 头像
	private TextView attCount; // 关注
	private TextView lastTime; // 近期

	private ImageView sex; // 性别
	private TextView age; // 年龄
	private TextView star; // 星座
	private TextView send;
	private TextView fenCount; // 粉丝
	private ImageView isDv;
	/**
	 * Looks up the header views and fills them from preferences on every header bind, overwriting
	 * the fields above each time.
	 */
	private void initUserInfo(View view) {
		uname = (TextView) view.findViewById(R.id.tv_username);
		sexLayout = (LinearLayout) view.findViewById(R.id.ll_sex_age);
		head = (RoundedImageView) view.findViewById(R.id.iv_head);
		attCount = (TextView) view.findViewById(R.id.tv_att_count);
		lastTime = (TextView) view.findViewById(R.id.tv_last_time);
		sex = (ImageView) view.findViewById(R.id.iv_sex);
		age = (TextView) view.findViewById(R.id.tv_age);
		star = (TextView) view.findViewById(R.id.tv_star);
		fenCount = (TextView) view.findViewById(R.id.tv_fen_count);
		head.setOnClickListener(this);
		// Tag 0 sets pos to 0 in onClick; the iv_head case opens the user's own profile from "uid"
		// and does not use pos.
		head.setTag(0);
		
		String last = sp.getString("ltime", "");
		// When present and not the text "null", ltime must be a number string, because
		// Long.parseLong throws on anything else.
		if (last != null && !last.equals("null") && !last.equals("")) {
			String txt = DynamicUtil.CalcTime2(Long.parseLong(last));
			lastTime.setText(txt);
		}

		String count = sp.getString("guancount", "");
		attCount.setText(count);
		count = sp.getString("fencount", "");
		fenCount.setText(count);
		String nick = sp.getString("nickName", "");
		uname.setText(nick);
		nick = sp.getString("contactor", "");
		String url = sp.getString("url", "");
		if (!TextUtils.isEmpty(url)) {
			UniversalImageUtil.mDisplay(url,head, contex);
		}
		String sexs=sp.getString("sex", "");
		
		// Only "1" selects the second pair of drawables; "0", an empty value and any other value
		// use the first pair.
		if("0".equals(sexs)){
			sexLayout.setBackgroundResource(R.drawable.user_centre_man);
			sex.setImageResource(R.drawable.sex_mant);
		}else if("1".equals(sexs)){
			sexLayout.setBackgroundResource(R.drawable.user_centre_woman);
			sex.setImageResource(R.drawable.sex_women);
		}else{
			sexLayout.setBackgroundResource(R.drawable.user_centre_man);
			sex.setImageResource(R.drawable.sex_mant);
		}
		age.setText(sp.getString("age", ""));
		
	}

	/**
	 * 子项的评论
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Binds one comment under a post. Group 0 never reaches the binding block, because the
		// header reports no children.
		if (convertView == null) {
			cHolder = new CommentViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.item_com_circle, null);
			cHolder.toName = (TextView) convertView.findViewById(R.id.tv_to_name);
			cHolder.fromName = (TextView) convertView
					.findViewById(R.id.tv_from_name);
			cHolder.content = (TextView) convertView
					.findViewById(R.id.tv_from_to_content);
			cHolder.huifu = (TextView)convertView.findViewById(R.id.tv_huifu);
			cHolder.divider =  convertView.findViewById(R.id.v_divider);
			cHolder.divider2 =  convertView.findViewById(R.id.v_divider2);
			
			convertView.setTag(cHolder);
		} else {
			cHolder = (CommentViewHolder) convertView.getTag();
		}
		if (groupPosition!=0) {
			CircleComment com = (CircleComment) getChild(groupPosition, childPosition);
			cHolder.toName.setOnClickListener(this);
			cHolder.fromName.setOnClickListener(this);
			cHolder.content.setOnClickListener(this);
			cHolder.content.setOnLongClickListener(this);
			// Name views are tagged with user id strings, not Integers, so onClick leaves pos
			// unchanged for them and opens that user's profile.
			cHolder.toName.setTag(com.getYwidt());
			cHolder.fromName.setTag(com.getYwidf());
			// Encodes "group,child", for example "4,2" for the third comment of the fourth group.
			// onClick and onLongClick split it back into these two numbers.
			cHolder.content.setTag(new StringBuilder(String.valueOf(groupPosition)).append(",").append(childPosition).toString());
			cHolder.fromName.setText(com.getFnickname());
			// A pid other than "0" is treated as a reply and shows the huifu view and the target
			// nickname. "0" hides both, so only the author and the text show.
			if(!"0".equals(com.getPid())){
				cHolder.huifu.setVisibility(View.VISIBLE);
			cHolder.toName.setVisibility(View.VISIBLE);
			cHolder.toName.setText(com.getTnickname());
			}else{
				cHolder.huifu.setVisibility(View.GONE);
			cHolder.toName.setVisibility(View.GONE);
				
			}
			Spannable content = ExParser.getInstance(contex).addSmileySpans(
					" : "+com.getContent());
			cHolder.content.setText(content);
			// divider2 closes the last comment and divider opens the first, so one comment shows
			// both.
			if (childPosition==getChildrenCount(groupPosition)-1) {
				cHolder.divider2.setVisibility(View.VISIBLE);
			}else{
				cHolder.divider2.setVisibility(View.GONE);
			}
			if(childPosition==0){
				cHolder.divider.setVisibility(View.VISIBLE);	
				}else{
					cHolder.divider.setVisibility(View.GONE);
				}
		}
		return convertView;
	}

	/**
	 * Fills the grid for 2 to 9 URLs. A count of 1 does nothing here, because that case uses the
	 * single large image in getGroupView.
	 */
	private void initPic(String[] arr, ViewHolder holder) {
		switch (arr.length) {
		case 1:
			break;
		case 2:
			holder.pic1.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0],holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1],holder.pic2, contex);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic3.setVisibility(View.GONE);
			holder.pic4.setVisibility(View.GONE);
			holder.pic5.setVisibility(View.GONE);
			holder.pic6.setVisibility(View.GONE);
			holder.pic7.setVisibility(View.GONE);
			holder.pic8.setVisibility(View.GONE);
			holder.pic9.setVisibility(View.GONE);
			break;
		case 3:
			holder.pic1.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0],holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1],holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2],holder.pic3, contex);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic3.setVisibility(View.VISIBLE);
			holder.pic4.setVisibility(View.GONE);
			holder.pic5.setVisibility(View.GONE);
			holder.pic6.setVisibility(View.GONE);
			holder.pic7.setVisibility(View.GONE);
			holder.pic8.setVisibility(View.GONE);
			holder.pic9.setVisibility(View.GONE);
			break;
		// Four pictures use pic1, pic2, pic4 and pic5, leaving pic3 empty, so they form a two by
		// two block. onClick maps these slots back to indices 0 to 3.
		case 4:
			holder.pic1.setVisibility(View.VISIBLE);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic4.setVisibility(View.VISIBLE);
			holder.pic5.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0],holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1],holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2],holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[3],holder.pic5, contex);
			holder.pic3.setVisibility(View.GONE);
			holder.pic6.setVisibility(View.GONE);
			holder.pic7.setVisibility(View.GONE);
			holder.pic8.setVisibility(View.GONE);
			holder.pic9.setVisibility(View.GONE);
			break;
		case 5:
			holder.pic1.setVisibility(View.VISIBLE);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic3.setVisibility(View.VISIBLE);
			holder.pic4.setVisibility(View.VISIBLE);
			holder.pic5.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0],holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1],holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2],holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3],holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4],holder.pic5, contex);
			holder.pic6.setVisibility(View.GONE);
			holder.pic7.setVisibility(View.GONE);
			holder.pic8.setVisibility(View.GONE);
			holder.pic9.setVisibility(View.GONE);
			break;
		case 6:
			holder.pic1.setVisibility(View.VISIBLE);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic3.setVisibility(View.VISIBLE);
			holder.pic4.setVisibility(View.VISIBLE);
			holder.pic5.setVisibility(View.VISIBLE);
			holder.pic6.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0],holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1],holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2],holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3],holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4],holder.pic5, contex);
			UniversalImageUtil.mDisplay(arr[5],holder.pic6, contex);
			holder.pic7.setVisibility(View.GONE);
			holder.pic8.setVisibility(View.GONE);
			holder.pic9.setVisibility(View.GONE);
			break;
		case 7:
			holder.pic1.setVisibility(View.VISIBLE);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic3.setVisibility(View.VISIBLE);
			holder.pic4.setVisibility(View.VISIBLE);
			holder.pic5.setVisibility(View.VISIBLE);
			holder.pic6.setVisibility(View.VISIBLE);
			holder.pic7.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0],holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1],holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2],holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3],holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4],holder.pic5, contex);
			UniversalImageUtil.mDisplay(arr[5],holder.pic6, contex);
			UniversalImageUtil.mDisplay(arr[6],holder.pic7, contex);
			holder.pic8.setVisibility(View.GONE);
			holder.pic9.setVisibility(View.GONE);
			break;
		case 8:
			holder.pic1.setVisibility(View.VISIBLE);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic3.setVisibility(View.VISIBLE);
			holder.pic4.setVisibility(View.VISIBLE);
			holder.pic5.setVisibility(View.VISIBLE);
			holder.pic6.setVisibility(View.VISIBLE);
			holder.pic7.setVisibility(View.VISIBLE);
			holder.pic8.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0],holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1],holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2],holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3],holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4],holder.pic5, contex);
			UniversalImageUtil.mDisplay(arr[5],holder.pic6, contex);
			UniversalImageUtil.mDisplay(arr[6],holder.pic7, contex);
			UniversalImageUtil.mDisplay(arr[7],holder.pic8, contex);
			holder.pic9.setVisibility(View.GONE);
			break;
		case 9:
			holder.pic1.setVisibility(View.VISIBLE);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic3.setVisibility(View.VISIBLE);
			holder.pic4.setVisibility(View.VISIBLE);
			holder.pic5.setVisibility(View.VISIBLE);
			holder.pic6.setVisibility(View.VISIBLE);
			holder.pic7.setVisibility(View.VISIBLE);
			holder.pic8.setVisibility(View.VISIBLE);
			holder.pic9.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0],holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1],holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2],holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3],holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4],holder.pic5, contex);
			UniversalImageUtil.mDisplay(arr[5],holder.pic6, contex);
			UniversalImageUtil.mDisplay(arr[6],holder.pic7, contex);
			UniversalImageUtil.mDisplay(arr[7],holder.pic8, contex);
			UniversalImageUtil.mDisplay(arr[8],holder.pic9, contex);
			break;

		}
	}

	@Override
	public void onClick(View view) {
		// Only group-row views carry Integer tags. Comment views carry String tags, so a comment
		// tap keeps the pos of the last post tapped.
		if (view.getTag() instanceof Integer) {
			pos = (Integer) view.getTag();
		}
		switch (view.getId()) {
		case R.id.riv_head:
			Intent FuserCentre = new Intent(contex,
					UserCentreActivity.class);
			FuserCentre.putExtra("ywid", users.get(pos-1).getYwid());
			FuserCentre.putExtra("from", 1);
			contex.startActivity(FuserCentre);
			break;
		// Header avatar: opens the signed-in user's own profile from "uid" rather than from the
		// list.
		case R.id.iv_head:
			Intent UserCentre = new Intent(contex,
					UserCentreActivity.class);
			UserCentre.putExtra("ywid", sp.getString("uid", ""));
			UserCentre.putExtra("from", 1);
			contex.startActivity(UserCentre);
			break;
		case R.id.tv_cancle:
			doPraise(users.get(pos-1).getDid(), 1);

			break;
		case R.id.tv_from_name:
			UserCentreActivity.lauch(contex,
					(String) view.getTag());
			break;
		case R.id.tv_to_name:
			UserCentreActivity.lauch(contex,
					(String) view.getTag());
			break;
		case R.id.tv_from_to_content:
			// Splits the "group,child" tag; for example "4,2" calls showBar(4, 2) with the group
			// position, not the list index.
			contex.showBar(Integer.valueOf(((String)view.getTag()).split(",")[0]),
					Integer.valueOf(((String)view.getTag()).split(",")[1]));
			break;
		case R.id.ll_new_news:
			Intent intent=new Intent(contex ,CircleNewsActivity.class);
			// The whole pending list is passed to the news screen. Clearing it afterwards hides
			// the banner on the next header bind.
			intent.putExtra("news",(Serializable)beans);
			contex.startActivity(intent);
			beans.clear();
			break;

		case R.id.iv_comment_pic:
			// The viewer always gets the full comma-joined pic string plus the index of the tapped
			// picture.
			lookLargeImage(users.get(pos-1).getPic(), 0);
			break;
		case R.id.iv_pic1:
			lookLargeImage(users.get(pos-1).getPic(), 0);
			break;
		case R.id.iv_pic2:
			lookLargeImage(users.get(pos-1).getPic(), 1);
			break;
		case R.id.iv_pic3:
			lookLargeImage(users.get(pos-1).getPic(), 2);
			break;
		case R.id.iv_pic4:
			// With four pictures, pic4 shows the third URL, so its index is 2, and pic5 shows the
			// fourth, index 3. With five or more the slots run in order, so pic4 is 3 and pic5 is
			// 4.
			lookLargeImage(users.get(pos-1).getPic(), users.get(pos-1).getPic().split(",").length == 4 ? 2 : 3);
			break;
		case R.id.iv_pic5:
			lookLargeImage(users.get(pos-1).getPic(), users.get(pos-1).getPic().split(",").length == 4 ? 3 : 4);
			break;
		case R.id.iv_pic6:
			lookLargeImage(users.get(pos-1).getPic(), 5);
			break;
		case R.id.iv_pic7:
			lookLargeImage(users.get(pos-1).getPic(), 6);
			break;
		case R.id.iv_pic8:
			lookLargeImage(users.get(pos-1).getPic(), 7);
			break;
		case R.id.iv_pic9:
			lookLargeImage(users.get(pos-1).getPic(), 8);
			break;
		// The listener is only attached on the user's own post with a non-empty yYwids;
		// gotoPermission handles yType 3 and 4.
		case R.id.iv_yunxu:
			gotoPermission(users.get(pos-1));
			break;
		case R.id.tv_delete:
			// Option 0 is the delete choice. The pos read inside itemClick is the field's value
			// when the dialog option is chosen, not when the dialog opened.
			AllUtils.getPopDialog(contex, new YebanDialogInterface() {

						@Override
						public void itemClick(int index) {
							if(index == 0){
								// doDelete must run before remove, because it reads the post's did
								// from the list at that index; removing first would send the next
								// post's id.
								doDelete(pos-1);
								users.remove(pos-1);
								notifyDataSetChanged();
							}		
						}
					},
					new String[] { "删除内容", "取消删除" }, "提示", -1);
			break;
		case R.id.iv_zan:
			doPraise(users.get(pos-1).getDid(), 0);
			break;
		case R.id.iv_comment:
			// Passes the group position itself, unlike the handlers that index users with pos-1.
			contex.showBar(pos);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the user list screen for yType 3 and yType 4 with different titles; any other type, or
	 * a null post, does nothing.
	 */
	private void gotoPermission(Circle circle) {
		if(circle!=null){
			if (circle.getyType()==3) {
				Intent intent=new Intent(contex,CircleHintUserActivity.class);
				intent.putExtra("ywids", circle.getyYwids());
				intent.putExtra("title", "可见的朋友");
				contex.startActivity(intent);
				
			}else if (circle.getyType()==4) {
				Intent intent=new Intent(contex,CircleHintUserActivity.class);
				intent.putExtra("ywids", circle.getyYwids());
				intent.putExtra("title", "不可见的朋友");
				contex.startActivity(intent);
			}
		}
		
		
	}
	/**
	 * 删除我的发表
	 * @param pos
	 */
	private void doDelete(int pos){
		// Request body is the uid followed by the post's did, each encoded by
		// PFOutPutStream.writeString; the activity receives the response as responder. An
		// IOException is only printed and no request is sent.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));			
			baos.write(PFOutPutStream.writeString(users.get(pos).getDid()));
			DeleteDynmicServer server = new DeleteDynmicServer(contex,baos
					.toByteArray(), "removeFriendsCircleDynamic.action", contex);
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Public, so other callers can open the viewer with any comma-joined URL string and a start
	 * index.
	 */
	public void lookLargeImage(String images, int index) {
		Intent intent = new Intent(contex, ImageShowActivity.class);
		intent.putExtra("imageUri", images);
		intent.putExtra("index", index);
		contex.startActivity(intent);
	}

	/**
	 * 赞
	 * @param did
	 * @param status 0 赞   1 取消赞
	 */
	private void doPraise(String did,int status){
		// Likes are optimistic: the list and screen change first, and the request is sent after.
		// onResult removes the added like if the server rejects it.
		try {
			// Saved for onResult, because pos may change before the response arrives.
			praiseCircle = users.get(pos-1);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(did));
			// Body is the uid, the did and an empty string for both like and cancel; status only
			// drives the local change below.
			baos.write(PFOutPutStream.writeString(""));
			if(status == 1){
				// Removes the user's first like entry. The break is needed because removing and
				// then continuing a for-each over the same list would throw
				// ConcurrentModificationException.
				for(Praise praise:users.get(pos-1).getPraises()){
					if(praise.getYwidf().equals(sp.getString("uid", "0"))){
						users.get(pos-1).getPraises().remove(praise);
						users.get(pos-1).setZanStatus(0);
						break;
					}
				}
			}else if(status == 0){
				Praise praise=new Praise();
				praise.setFnickname(sp.getString("nickName", ""));
				praise.setYwidf(sp.getString("uid", "0"));
				praise.setDynamicid(did);
				// Inserted at index 0, which is where onResult looks when undoing a rejected like.
				users.get(pos-1).getPraises().add(0, praise);
				users.get(pos-1).setZanStatus(1);
			}
			// Redraw before the request, so the like shows immediately whatever the server
			// answers.
			notifyDataSetChanged();
			DynamicLikeServer server = new DynamicLikeServer(this,baos
					.toByteArray(), "addFriendsCircleDynamicPraise.action", contex);
			server.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure() {
		
	}
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only like responses are handled here. Any code other than "1" is treated as a rejection
		// and rolled back on praiseCircle.
		if("addFriendsCircleDynamicPraise.action".equals(result.action)){
			if (!"1".equals(result.code)) {
				// only the first praise is checked: a new praise is inserted at the front
				for(Praise praise:praiseCircle.getPraises()){
					if(praise.getYwidf().equals(sp.getString("uid", "0"))){
						praiseCircle.getPraises().remove(praise);
						praiseCircle.setZanStatus(0);
					}
					break;
				}
				praiseCircle.setZanStatus(0);
			
				notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * 删除评论
	 */
	private void doDeleteComment(String cId){
		// Body is the uid and the comment id. The activity is the responder, and the row is
		// removed separately through deleteComment in onLongClick.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(cId));
			DeleteDynmicServer server = new DeleteDynmicServer(contex,
					baos.toByteArray(), "removeFriendsCircleDynamicComment.action",
					contex);
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * View references for a post row, kept as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout picInfo;
		LinearLayout comentInfo;
		LinearLayout circleInfo;
		LinearLayout headInfo;
		LinearLayout newNews;
		RoundedImageView head;
		TextView title, name, time,delete, cancle,tv_gengduo,zans,hint_text;
		ImageView commentPic,zan,comment,jiantou,pic1, pic2, pic3,
				pic4, pic5, pic6, pic7, pic8, pic9,yunxu_imag,iv_zans;
		View divider2;
		RelativeLayout urlItem;
		LinearLayout hintInfo;
	}
	/**
	 * View references for a comment row, kept as the row's tag.
	 */
	class CommentViewHolder {
		TextView toName,fromName,content,huifu;
		View divider,divider2;
	}
	/**
	 * Registered only on comment text views, so the tag is always a "group,child" string. Any
	 * other view id returns false and the press is not consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean flag = false;
		// For example, the tag "4,2" gives group 4, which is list index 3, and comment index 2.
		// The final copies are what the dialog callbacks capture.
		int poss = Integer.valueOf(((String)v.getTag()).split(",")[0]);
		int pos = Integer.valueOf(((String)v.getTag()).split(",")[1]);
		final int circle = poss;
		final int posj = pos;
		final List<CircleComment> coms = users.get(circle-1).getComments();
		switch (v.getId()) {
		case R.id.tv_from_to_content:
			// Comment authors get copy (index 0) and delete (index 1); everyone else gets copy
			// only.
			if(coms.get(pos).getYwidf().equals(sp.getString("uid", ""))){
				AllUtils.getPopDialog(contex, new YebanDialogInterface() {

						@Override
						public void itemClick(int index) {
							if(index == 0){
								AllUtils.copy(coms.get(posj).getContent(), contex);
							}else if(index == 1){
								// Sends the delete request and has the activity drop the comment
								// at list index circle-1 and comment posj.
								doDeleteComment(coms.get(posj).getId());
								contex.deleteComment(circle -1, posj);
							}
							
						}
					},
						new String[] {"复制内容","删除内容"  }, "提示", -1);
			} else {
				AllUtils.getPopDialog(contex, new YebanDialogInterface() {
						@Override
						public void itemClick(int pos) {
							if(pos == 0){
								AllUtils.copy(coms.get(posj).getContent(), contex);
							}
						}
					},
					new String[] {"复制内容"  }, "提示", -1);
			}
			// Returns true for comment text, so the press is consumed after a dialog opens.
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}
	/**
	 * Comment rows are never selectable; taps reach their inner views through the listeners set in
	 * getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
