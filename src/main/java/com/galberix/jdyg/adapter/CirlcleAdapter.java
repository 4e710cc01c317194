/*
 * Binds a list of circle posts in which row 0 is a header showing the signed-in user's profile,
 * read from SharedPreferences, plus an unread-notice banner, and each later row p shows
 * users.get(p-1). Each clickable post view carries its row position as a tag; onClick copies it
 * into the shared field pos and branches on the view id, so doPraise, the delete dialog and
 * onResult all read that field later. A like or unlike changes the local model first, refreshes
 * the list, then sends the request, and onResult rolls back when the server code is not "1".
 * Comment views carry "row,index" string tags that drive the copy and delete actions on long
 * press.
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
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.CircleComment;
import com.galberix.jdyg.bean.HintBean;
import com.galberix.jdyg.bean.Praise;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.DeleteDynmicServer;
import com.galberix.jdyg.server.DynamicLikeServer;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.CircleNewsActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.DynamicUtil;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.ReminderDialog;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CirlcleAdapter extends BaseAdapter implements View.OnClickListener,BaseDataService.DataServiceResponder,View.OnLongClickListener{
	/**
	 * Stored without copying, so the removal in the delete dialog and the praise edits change the
	 * caller's list. Adapter row p maps to index p-1 because row 0 is the header.
	 */
	private List<Circle> users;
	private CircleActivity contex;
	/**
	 * Reassigned by getView for the row being bound; initPic reads it, so initPic is only valid
	 * inside a getView call, after this field is set.
	 */
	private ViewHolder holder;
	private CommentViewHolder cHolder;
	/**
	 * Last tapped row position, written by onClick whenever the tag is an Integer. doPraise, the
	 * delete confirmation and onResult read whatever value it holds at the moment they run.
	 */
	private int pos;
	/**
	 * Keys read here are "uid", "nickName", "ltime", "guancount", "fencount", "url", "sex" and
	 * "age"; missing keys fall back to "" (or "0" for uid in the praise path).
	 */
	private SharedPreferences sp;
	/**
	 * Unread notices gathered by setHintBean. Their count is shown in the header banner, and the
	 * list is handed to CircleNewsActivity and then emptied when the banner is tapped.
	 */
	private List<HintBean> beans;
	private HintBean hintBean;
	/**
	 * Returns only the most recently set notice, not the accumulated list.
	 */
	public HintBean getHintBean() {
		return hintBean;
	}
	/**
	 * Both replaces the latest notice, whose head image the banner shows, and appends it to beans,
	 * so passing the same bean twice counts it twice in the banner text.
	 */
	public void setHintBean(HintBean hintBean) {
		this.hintBean = hintBean;
		beans.add(hintBean);
	}

	public CirlcleAdapter(CircleActivity contex ,List<Circle> users,SharedPreferences sp) {
		this.contex = contex;
		beans=new ArrayList<HintBean>();
		this.users = users;
		this.sp=sp;
	}
	@Override
	public int getCount() {
		return users == null ? 0 : users.size()+1;
	}
	@Override
	public Object getItem(int position) {
		return users.get(position-1);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		// Inflate and look up children only for a fresh view; a recycled view already holds its
		// ViewHolder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(R.layout.circle_item, null);
			holder.picInfo = (LinearLayout) convertView.findViewById(R.id.ll_pic_info);
			holder.comentInfo = (LinearLayout) convertView.findViewById(R.id.ll_circle_comment);
			holder.circleInfo=(LinearLayout) convertView.findViewById(R.id.ll_circle_info);
			holder.headInfo=(LinearLayout) convertView.findViewById(R.id.rl_user_head);
			holder.newNews=(LinearLayout) convertView.findViewById(R.id.ll_new_news);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.urlItem = (RelativeLayout) convertView.findViewById(R.id.ll_topic_item1);
			holder.urlItem = (RelativeLayout) convertView.findViewById(R.id.rl_url_info);
			holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
			holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.comment = (ImageView) convertView.findViewById(R.id.iv_comment);
			holder.cancle = (TextView) convertView.findViewById(R.id.tv_cancle);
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
			holder.jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			holder.divider = convertView.findViewById(R.id.v_divider);
			holder.zans = (TextView) convertView.findViewById(R.id.tv_zans);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cleared on every bind so a header row, or a post with 0 or 1 picture, never shows a grid
		// left over from a recycled post row.
		holder.urlItem.setVisibility(View.GONE);
		holder.picInfo.setVisibility(View.GONE);
		// The header reuses the post layout: it shows headInfo, hides circleInfo and fills the
		// profile fields from preferences.
		if(position==0){
			holder.headInfo.setVisibility(View.VISIBLE);
			holder.circleInfo.setVisibility(View.GONE);
			initUserInfo(holder.headInfo);
			// The banner appears only when notices are pending. Its image comes from hintBean, the
			// latest notice, while its text counts every entry in beans.
			if(beans!=null&&beans.size()>0){
				holder.newNews.setVisibility(View.VISIBLE);
				TextView hintTextView=(TextView) holder.newNews.findViewById(R.id.news_content);
				ImageView hintImageView=(ImageView) holder.newNews.findViewById(R.id.news_head);
				UniversalImageUtil.mDisplay(hintBean.getHeadUrl(), hintImageView, contex);
				holder.newNews.setOnClickListener(this);
				holder.newNews.setTag(position);
				hintTextView.setText("您有"+beans.size()+"未读消息");
			}else{
				holder.newNews.setVisibility(View.GONE);
			}
		}else{
			holder.headInfo.setVisibility(View.GONE);
			Circle circle = users.get(position-1);
			holder.name.setText(ExParser.getInstance(contex).addSmileySpans(circle.getUsername()));
			UniversalImageUtil.mDisplay(circle.getHeadpic(), holder.head, contex);
			holder.title.setText(ExParser.getInstance(contex).addSmileySpans(circle.getContent()));
			holder.title.setOnLongClickListener(contex);
			holder.circleInfo.setVisibility(View.VISIBLE);
			// Picture count picks the layout: 0 hides both, 1 treats getPic() as a single URL for
			// commentPic, and more splits getPic() on commas for the grid, e.g. "a,b,c" gives
			// three URLs shown in pic1 to pic3.
			if(circle.getPiccount()==0){
				holder.commentPic.setVisibility(View.GONE);
				holder.picInfo.setVisibility(View.GONE);
			}else if(circle.getPiccount()==1){
				holder.commentPic.setVisibility(View.VISIBLE);
				holder.picInfo.setVisibility(View.GONE);
				holder.commentPic.setTag(position);
				holder.commentPic.setOnClickListener(this);
				holder.commentPic.setOnLongClickListener(contex);
				UniversalImageUtil.mDisplay(circle.getPic(), holder.commentPic, contex);
			}else{
				holder.commentPic.setVisibility(View.GONE);
				holder.picInfo.setVisibility(View.VISIBLE);
				String[] pics=circle.getPic().split(",");
				initPic(pics);
			}
			// Every short click goes to this adapter, and the row position set as each tag below
			// is how onClick finds the post. Long clicks on the title and pictures go to the
			// activity instead.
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
			// A zanStatus of 0 shows the like button; any other value shows the cancel button
			// instead.
			if(circle.getZanStatus()==0){
				holder.zan.setVisibility(View.VISIBLE);
				holder.cancle.setVisibility(View.GONE);
			}else{
				holder.zan.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.VISIBLE);
			}
			// Delete is offered only when the post's ywid equals the stored "uid". INVISIBLE keeps
			// the button's space so the row layout does not shift.
			if(circle.getYwid().equals(sp.getString("uid", ""))){
				holder.delete.setVisibility(View.VISIBLE);
			}else{
				holder.delete.setVisibility(View.INVISIBLE);
			}
			// Joins praiser nicknames with "、" and drops the trailing separator, e.g. A and B
			// build "A、B、", which is shown as "A、B".
			if(circle.getPraises().size()>0){
				holder.comentInfo.setVisibility(View.VISIBLE);
				holder.zans.setVisibility(View.VISIBLE);
				StringBuffer buffer=new StringBuffer();
				for(Praise praise:circle.getPraises()){
					buffer.append(praise.getFnickname()).append("、");
				}
				String praises=buffer.toString();
				holder.zans.setText(praises.substring(0, praises.length()-1));
			}else{
				holder.comentInfo.setVisibility(View.GONE);
				holder.zans.setVisibility(View.GONE);
			}
			holder.time.setText(circle.getCtimeStr());
		}
		return convertView;
	}
	/**
	 * Header child views, looked up again on every initUserInfo call from whichever recycled view
	 * is acting as the header.
	 */
	private LinearLayout sexLayout;
	private ImageView sex;
	private TextView uname;
	private TextView age;
	private TextView attCount;
	private RoundedImageView head;
	private TextView star;
	private TextView lastTime;
	private TextView fenCount;
	/**
	 * Fills the header from SharedPreferences only; nothing in it depends on the users list.
	 */
	private void initUserInfo(View view ) {
		uname=(TextView) view.findViewById(R.id.tv_username);
		sexLayout=(LinearLayout) view.findViewById(R.id.ll_sex_age);
		
		head=(RoundedImageView) view.findViewById(R.id.iv_head);
		attCount=(TextView) view.findViewById(R.id.tv_att_count);
		lastTime=(TextView) view.findViewById(R.id.tv_last_time);
		sex=(ImageView) view.findViewById(R.id.iv_sex);
		age=(TextView) view.findViewById(R.id.tv_age);
		star=(TextView) view.findViewById(R.id.tv_star);
		fenCount=(TextView) view.findViewById(R.id.tv_fen_count);
		head.setOnClickListener(this);
		// Integer tag 0 lets onClick take its usual path; the iv_head branch then uses the stored
		// uid rather than pos.
		head.setTag(0);
		String ltime=sp.getString("ltime", "");
		// Skips both an empty value and the literal text "null". Any other non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		if(ltime!=null&&!ltime.equals("null")&&!ltime.equals("")){
			String txt=DynamicUtil.CalcTime2(Long.parseLong(ltime));
			lastTime.setText(txt);
		}
		String guan=sp.getString("guancount", "");
		attCount.setText(guan);
		String fen=sp.getString("fencount", "");
		fenCount.setText(fen);
		String nick=sp.getString("nickName", "");
		uname.setText(nick);
		String xingming=sp.getString("contactor", "");
		String url=sp.getString("url", "");
		if(!TextUtils.isEmpty(url)){
			UniversalImageUtil.mDisplay(url, head, contex);
		}
		String sexs=sp.getString("sex", "");
		// "1" selects the female style; "0" and every other value, including empty, get the male
		// style.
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
	 * Rebuilds the container from scratch and shows at most the first 10 comments, e.g. 14
	 * comments give 10 views and 3 give 3. Passing view as null makes getCommentView inflate a new
	 * view for each comment.
	 */
	private void initComment(List<CircleComment> coms,int circle ,LinearLayout listView) {
		listView.removeAllViews();
		View view=null;
		int cNum=10;
		if(coms.size()<10){
			cNum=coms.size();
		}
		for (int i = 0; i < cNum; i++) {
			listView.addView(getCommentView(view, coms.get(i),circle, i));
		}

	}
	/**
	 * Binds one comment line. Both name views get a user id String tag for opening that profile,
	 * and the content view gets "circle,position", where circle is the adapter row and position is
	 * the comment index; onClick and onLongClick parse that tag.
	 */
	private View getCommentView(View convertView ,CircleComment com,int circle, int position) {
		if(convertView==null){
			cHolder=new CommentViewHolder();
			convertView=LayoutInflater.from(contex).inflate(R.layout.item_com_circle, null);
			cHolder.toName=(TextView) convertView.findViewById(R.id.tv_to_name);
			cHolder.fromName=(TextView) convertView.findViewById(R.id.tv_from_name);
			cHolder.content=(TextView) convertView.findViewById(R.id.tv_from_to_content);
			cHolder.huifu=(TextView) convertView.findViewById(R.id.tv_huifu);
			convertView.setTag(cHolder);
		}else{
			cHolder=(CommentViewHolder) convertView.getTag();
		}
		cHolder.toName.setOnClickListener(this);
		cHolder.fromName.setOnClickListener(this);
		cHolder.content.setOnClickListener(this);
		cHolder.content.setOnLongClickListener(this);
		cHolder.toName.setTag(com.getYwidt());
		cHolder.fromName.setTag(com.getYwidf());
		cHolder.content.setTag(circle+","+position);
		cHolder.fromName.setText(com.getFnickname());
		// A pid other than "0" shows the reply label and the target name; "0" shows only the
		// author.
		if(!"0".equals(com.getPid())){
			cHolder.huifu.setVisibility(View.VISIBLE);
			cHolder.toName.setVisibility(View.VISIBLE);
			cHolder.toName.setText(com.getTnickname());
		}else{
			cHolder.huifu.setVisibility(View.GONE);
			cHolder.toName.setVisibility(View.GONE);
		}
		Spannable content=ExParser.getInstance(contex).addSmileySpans((" : ")+com.getContent());
		cHolder.content.setText(content);
		// contex is declared as CircleActivity, so whenever it is non-null this single-line branch
		// is the one taken.
		if(contex instanceof CircleActivity){
			cHolder.toName.setSingleLine(true );
			cHolder.content.setSingleLine(true );
			cHolder.fromName.setSingleLine(true);
		}else{
			cHolder.toName.setSingleLine(false );
			cHolder.content.setSingleLine(false );
			cHolder.fromName.setSingleLine(false);
		}
		return convertView;
	}
	/**
	 * Only lengths 2 to 9 are handled; any other length leaves the nine picture views as they
	 * were. With 4 pictures, pic1, pic2, pic4 and pic5 are used and pic3 is skipped, which is why
	 * onClick maps pic4 and pic5 differently for that count.
	 */
	private void initPic(String[] arr) {
		switch (arr.length) {
		case 2:
			holder.pic1.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1,  contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2,  contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3,  contex);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic3.setVisibility(View.VISIBLE);
			holder.pic4.setVisibility(View.GONE);
			holder.pic5.setVisibility(View.GONE);
			holder.pic6.setVisibility(View.GONE);
			holder.pic7.setVisibility(View.GONE);
			holder.pic8.setVisibility(View.GONE);
			holder.pic9.setVisibility(View.GONE);
			
			break;
		case 4:
			holder.pic1.setVisibility(View.VISIBLE);
			holder.pic2.setVisibility(View.VISIBLE);
			holder.pic4.setVisibility(View.VISIBLE);
			holder.pic5.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0], holder.pic1,  contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2,  contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic4,  contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic5,  contex);
			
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1,  contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2,  contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3,  contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4,  contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5,  contex);
			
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1,  contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2,  contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3,  contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4,  contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5,  contex);
			UniversalImageUtil.mDisplay(arr[5], holder.pic6,  contex);
			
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1,  contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2,  contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3,  contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4,  contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5,  contex);
			UniversalImageUtil.mDisplay(arr[5], holder.pic6,  contex);
			UniversalImageUtil.mDisplay(arr[6], holder.pic7,  contex);
			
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1,  contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2,  contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3,  contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4,  contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5,  contex);
			UniversalImageUtil.mDisplay(arr[5], holder.pic6,  contex);
			UniversalImageUtil.mDisplay(arr[6], holder.pic7,  contex);
			
			UniversalImageUtil.mDisplay(arr[7], holder.pic8,  contex);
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1,  contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2,  contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3,  contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4,  contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5,  contex);
			UniversalImageUtil.mDisplay(arr[5], holder.pic6,  contex);
			UniversalImageUtil.mDisplay(arr[6], holder.pic7,  contex);
			
			UniversalImageUtil.mDisplay(arr[7], holder.pic8,  contex);
			UniversalImageUtil.mDisplay(arr[8], holder.pic9,  contex);
			break;

		default:
			break;
		}
	}
	/**
	 * String tags from comment views leave pos unchanged, so comment branches use their own tag
	 * values. Post branches read users.get(pos - 1), turning the row position back into a list
	 * index.
	 */
	@Override
	public void onClick(View view) {
		if(view.getTag() instanceof Integer){
			pos=(Integer) view.getTag();
		}
		switch (view.getId()) {
		case R.id.riv_head:
			Intent FuserCentre=new Intent(contex,UserCentreActivity.class);
			FuserCentre.putExtra("ywid", users.get(pos - 1).getYwid() );
			FuserCentre.putExtra("from", 1);
			contex.startActivity(FuserCentre);
			break;
		case R.id.iv_head:
			Intent  UserCentre=new Intent(contex,UserCentreActivity.class);
			UserCentre.putExtra("ywid", sp.getString("uid", ""));
			UserCentre.putExtra("from", 1);
			contex.startActivity(UserCentre);
			break;
		// The cancel button sends status 1 (unlike); iv_zan further down sends status 0 (like).
		case R.id.tv_cancle:
			doPraise(users.get(pos - 1).getDid(),1);
			break;	
		case R.id.tv_from_name:
			UserCentreActivity.lauch(contex,(String)view.getTag());
			break;	
		case R.id.tv_to_name:
			UserCentreActivity.lauch(contex,(String)view.getTag());
			break;	
		case R.id.tv_from_to_content:
			// Splits the content tag, e.g. "3,2" becomes showBar(3, 2): adapter row 3, comment
			// index 2.
			contex.showBar(Integer.valueOf(((String)view.getTag()).split(",")[0]), Integer.valueOf(((String)view.getTag()).split(",")[1]));
			break;	
		// The notice list goes into the intent and is then emptied, so the banner is gone the next
		// time the header is bound.
		case R.id.ll_new_news:
			Intent intent=new Intent(contex,CircleNewsActivity.class);
			intent.putExtra("news", (Serializable)beans);
			contex.startActivity(intent);
			beans.clear();
			break;	
	
		// Every picture view passes the full comma list plus the index of the picture tapped, so
		// the viewer can page through them.
		case R.id.iv_comment_pic:
			lookLargeImage(users.get(pos - 1).getPic(),0);
			break;
		case R.id.iv_pic1:
			lookLargeImage(users.get(pos -1).getPic(),0);
			break;
		case R.id.iv_pic2:
			lookLargeImage(users.get(pos - 1).getPic(),1);
			break;
		case R.id.iv_pic3:
			lookLargeImage(users.get(pos - 1).getPic(),2);
			break;
		case R.id.iv_pic4:
			// With exactly 4 pictures pic4 shows arr[2] (initPic skips pic3), otherwise arr[3];
			// e.g. "a,b,c,d" opens index 2. pic5 below is shifted the same way.
			lookLargeImage(users.get(pos - 1).getPic(),users.get(pos - 1).getPic().split(",").length==4?2:3);
			break;
		case R.id.iv_pic5:
			lookLargeImage(users.get(pos - 1).getPic(),users.get(pos - 1).getPic().split(",").length==4?3:4);
			break;
		case R.id.iv_pic6:
			lookLargeImage(users.get(pos - 1).getPic(),5);
			break;
		case R.id.iv_pic7:
			lookLargeImage(users.get(pos - 1).getPic(),6);
			break;
		case R.id.iv_pic8:
			lookLargeImage(users.get(pos - 1).getPic(),7);
			break;
		case R.id.iv_pic9:
			lookLargeImage(users.get(pos - 1).getPic(),8);
			break;
		// Deletion waits for the confirm button in the dialog. The listener reads pos when that
		// button is tapped, and doDelete must run before users.remove because it reads the post's
		// did from the list.
		case R.id.tv_delete:
			ReminderDialog.showDialog(contex, "提示", "您确定删除吗？", "取消", "确定", null, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doDelete(pos -1);
					users.remove(pos-1);
					notifyDataSetChanged();
					ReminderDialog.dismiss();
				}
			});
			break;	
		case R.id.iv_zan:
			doPraise(users.get(pos - 1).getDid(),0);
			break;
		// Passes the adapter row position, not the list index.
		case R.id.iv_comment:
			contex.showBar(pos);
			break;
		}
	}
	/**
	 * Request body is the stored uid followed by the post's did, each encoded by
	 * PFOutPutStream.writeString. The responder is contex, so this adapter's onResult never sees
	 * the reply.
	 */
	private void doDelete( int pos ) {
		try {
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(users.get(pos ).getDid()));
			new DeleteDynmicServer(contex, baos.toByteArray(), "removeFriendsCircleDynamic.action", contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the full-size viewer with the raw comma-separated URL string and the starting index.
	 */
	public void lookLargeImage(String images,int index) {
		Intent intent = new Intent(contex, ImageShowActivity.class);
		intent.putExtra("imageUri",images);
		intent.putExtra("index", index);
		contex.startActivity(intent);
	}
	/**
	 * The request body, stored uid, did and an empty string, is the same for like and unlike;
	 * status only chooses how the local praise list and zanStatus change before the list is
	 * refreshed.
	 */
	private void doPraise(String did, int status) {
		try {
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(did));
			baos.write(PFOutPutStream.writeString(""));
			if(status == 1){
				// Removes the first praise made by the current uid. The break right after remove
				// is needed, because continuing the for-each over a modified list would throw
				// ConcurrentModificationException.
				for (Praise praise : users.get(pos-1).getPraises()) {
					if(praise.getYwidf().equals(sp.getString("uid", "0"))){
						users.get(pos-1).getPraises().remove(praise);
						users.get(pos-1).setZanStatus(0);
						break;
					}
				}
			}else if(status == 0){
				// The new praise goes to index 0; onResult depends on this and checks only the
				// first entry when undoing a failed request.
				Praise praise=new Praise();
				praise.setFnickname(sp.getString("nickName", ""));
				praise.setYwidf(sp.getString("uid", "0"));
				praise.setDynamicid(did);
				users.get(pos-1).getPraises().add(0,praise );
				users.get(pos-1).setZanStatus(1);
			}
			// Refreshing before sending shows the change at once; the server reply arrives later
			// through onResult.
			notifyDataSetChanged();
			// This adapter is the responder, so the reply arrives in onResult with the action name
			// used here.
			new DynamicLikeServer(this, baos.toByteArray(), "addFriendsCircleDynamicPraise.action", contex).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onFailure() {
		
	}
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if("addFriendsCircleDynamicPraise.action".equals(result.action)){
			if(!"1".equals(result.code)){
				// a new praise is added at the head of the list, so only the first one is checked
				Iterator<Praise> iterator=users.get(pos-1).getPraises().iterator();
				if(iterator.hasNext()){
					Praise praise=iterator.next();
					if(praise.getYwidf().equals(sp.getString("uid", "0"))){
						users.get(pos-1).getPraises().remove(praise);
						users.get(pos-1).setZanStatus(0);
					}
				}
				users.get(pos-1).setZanStatus(0);
				notifyDataSetChanged();
			}
		}
		
	}
	/**
	 * Same encoding as doDelete, with the comment id in place of the post id; the reply goes to
	 * contex.
	 */
	private void doDeleteComment(String cId) {
		try {
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(cId));
			new DeleteDynmicServer(contex, baos.toByteArray(), "removeFriendsCircleDynamicComment.action", contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onLongClick(View view) {
		boolean re=false;
		final int circle=Integer.valueOf(((String)view.getTag()).split(",")[0]);
		final int poss=Integer.valueOf(((String)view.getTag()).split(",")[1]);
		final List<CircleComment> coms=users.get(circle-1).getComments();
		switch (view.getId()) {
		case R.id.tv_from_to_content:
			// Comment authors get copy and delete, with item 0 for copy and 1 for delete; everyone
			// else gets copy only. Delete sends the request first and then asks the activity to
			// remove comment poss from post circle-1.
			if(coms.get(poss).getYwidf().equals(sp.getString("uid", ""))){
				AllUtils.getPopDialog(contex, new YebanDialogInterface() {
					
					@Override
					public void itemClick(int pos) {
						if(pos ==0){
							AllUtils.copy(coms.get(poss).getContent(), contex);
						}else if (pos ==1) {
							doDeleteComment(coms.get(poss).getId());
							contex.deleteComment(circle-1, poss);
						}
					}
				}, new String[]{"复制内容","删除内容"}, "提示", -1);
			}else{
				AllUtils.getPopDialog(contex, new YebanDialogInterface() {
					
					@Override
					public void itemClick(int pos) {
						if(pos ==0){
							AllUtils.copy(coms.get(poss).getContent(), contex);
						}
					}
				}, new String[]{"复制内容"}, "提示", -1);
			}
			re=true;
			break;

		default:
			break;
		}
		return re;
	}
	/**
	 * Child views of one post row, created once per inflated view and kept in that view's tag.
	 */
	class ViewHolder{
		TextView name;
		TextView title;
		TextView time;
		RelativeLayout urlItem;
		RoundedImageView head;
		TextView delete;
		ImageView zan;
		ImageView comment;
		TextView cancle;
		ImageView commentPic;
		ImageView pic1;
		ImageView pic2;
		ImageView pic3;
		ImageView pic4;
		ImageView pic5;
		ImageView pic6;
		ImageView pic7;
		ImageView pic8;
		ImageView pic9;
		LinearLayout picInfo;
		ImageView jiantou;
		View divider;
		LinearLayout comentInfo;
		TextView zans;
		LinearLayout headInfo,circleInfo,newNews;
	}
	/**
	 * Child views of one comment line built by getCommentView.
	 */
	class CommentViewHolder{
		TextView fromName;
		TextView toName;
		TextView content;
		TextView huifu;
	}
}
