/*
 * Builds the rows of a circle detail list: row 0 shows the circle post (author, text, pictures,
 * mention hint, visibility icon, praise names and action buttons), and each later row shows one
 * CircleComment from users. Clickable views get this adapter as listener, with a row position or a
 * user id stored in their tag; onClick and onLongClick read these tags into the shared pos field
 * and then open other activities, call the host's showBar, or send server requests. Praise
 * requests go through DynamicLikeServer with this adapter as responder, so onResult edits the
 * circle's praise list and zan status locally and redraws. Deletions set the host's alteration
 * flag and send a DeleteDynmicServer request with the host as callback, and initPic reads the
 * holder field that getView has just set for the row being bound.
 */
package com.galberix.jdyg.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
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
import com.galberix.jdyg.bean.Praise;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.DeleteDynmicServer;
import com.galberix.jdyg.server.DynamicLikeServer;
import com.galberix.jdyg.ui.CircleDetailActivity;
import com.galberix.jdyg.ui.CircleHintUserActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.ReminderDialog;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * One object acts as adapter, click listener, long-click listener and server responder, so all
 * click routing depends on view ids and on the tags set in getView.
 */
public class CirlcleInfoAdapter extends BaseAdapter implements View.OnClickListener,BaseDataService.DataServiceResponder, View.OnLongClickListener {

	/**
	 * Used as the Context and also for its showBar method and alteration field, so this adapter
	 * only works inside CircleDetailActivity.
	 */
	private CircleDetailActivity contex;
	/**
	 * Comments shown from row 1 on, where list index equals row position minus 1; the same list
	 * object is edited in place when a comment is deleted.
	 */
	private List<CircleComment> users;
	/**
	 * Supplies "uid", which is compared with ids to decide ownership, and "nickName" for praise
	 * entries added locally.
	 */
	private SharedPreferences sp;
	/**
	 * Holder of the row most recently bound by getView; initPic draws into it, so it must be
	 * called only during getView.
	 */
	private ViewHolder holder;
	/**
	 * The post shown in row 0; onResult changes its praise list and zan status in place.
	 */
	private Circle circle;

	public CirlcleInfoAdapter(CircleDetailActivity contex, Circle circle, List<CircleComment> users,SharedPreferences sp) {
		this.contex = contex;
		this.users = users;
		this.sp = sp;
		this.circle = circle;
	}

	@Override
	public int getCount() {
		// One extra row for the post itself, so 3 comments give 4 rows, and a null list still
		// gives the post row.
		return users == null ? 1 : users.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 is the post, so only positions 1 and up map to a comment, at index position minus
		// 1.
		return users.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup group) {
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
		// that holder.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(contex).inflate(R.layout.item_circle_info,null);
			holder.picInfo = (LinearLayout) v.findViewById(R.id.ll_pic_info);
			holder.commentInfo = (LinearLayout) v.findViewById(R.id.ll_circle_comm_info);
			holder.zanInfo = (LinearLayout) v.findViewById(R.id.ll_circle_comment);
			holder.circleInfo = (LinearLayout) v.findViewById(R.id.ll_circle_info);
			holder.name = (TextView) v.findViewById(R.id.tv_name);
			holder.time = (TextView) v.findViewById(R.id.tv_time);
			holder.title = (TextView) v.findViewById(R.id.tv_title);
			holder.urlItem = (RelativeLayout) v.findViewById(R.id.ll_topic_item1);
			holder.urlItem = (RelativeLayout) v.findViewById(R.id.rl_url_info);
			holder.head = (RoundedImageView) v.findViewById(R.id.riv_head);
			holder.delete = (TextView) v.findViewById(R.id.tv_delete);
			holder.zan = (ImageView) v.findViewById(R.id.iv_zan);
			holder.comment = (ImageView) v.findViewById(R.id.iv_comment);
			holder.cancle = (TextView) v.findViewById(R.id.tv_cancle);
			holder.commentPic = (ImageView) v.findViewById(R.id.iv_comment_pic);
			holder.pic1 = (ImageView) v.findViewById(R.id.iv_pic1);
			holder.pic2 = (ImageView) v.findViewById(R.id.iv_pic2);
			holder.pic3 = (ImageView) v.findViewById(R.id.iv_pic3);
			holder.pic4 = (ImageView) v.findViewById(R.id.iv_pic4);
			holder.pic5 = (ImageView) v.findViewById(R.id.iv_pic5);
			holder.pic6 = (ImageView) v.findViewById(R.id.iv_pic6);
			holder.pic7 = (ImageView) v.findViewById(R.id.iv_pic7);
			holder.pic8 = (ImageView) v.findViewById(R.id.iv_pic8);
			holder.pic9 = (ImageView) v.findViewById(R.id.iv_pic9);
			holder.jiantou = (ImageView) v.findViewById(R.id.iv_jiantou);
			holder.divider = v.findViewById(R.id.v_divider);
			holder.zans = (TextView) v.findViewById(R.id.tv_zans);
			holder.toName = (TextView) v.findViewById(R.id.tv_to_name);
			holder.fromName = (TextView) v.findViewById(R.id.tv_from_name);
			holder.content = (TextView) v.findViewById(R.id.tv_from_to_content);
			holder.content_d = (TextView) v.findViewById(R.id.tv_from_to_content_duo);
			holder.huifu = (TextView) v.findViewById(R.id.tv_huifu);
			holder.hintInfo = (LinearLayout) v.findViewById(R.id.circle_hint_info);
			holder.hint_text = (TextView) v.findViewById(R.id.circle_hint_text);
			holder.yunxu_imag = (ImageView) v.findViewById(R.id.iv_yunxu);
			holder.iv_zans=(ImageView) v.findViewById(R.id.iv_zans);
			v.setTag(holder);
		}else {
			holder = (ViewHolder) v.getTag();
		}
		// A recycled view may last have shown either a post row or a comment row, so every section
		// is hidden first and each branch turns on only its own sections.
		holder.urlItem.setVisibility(v.GONE);
		holder.picInfo.setVisibility(v.GONE);
		holder.commentInfo.setVisibility(v.GONE);
		holder.circleInfo.setVisibility(v.GONE);
		// Position 0 shows the circle post itself; the following rows are its comments
		if (position == 0) {
			holder.circleInfo.setVisibility(v.VISIBLE);
			holder.name.setText(ExParser.getInstance(contex).addSmileySpans(circle.getUsername()));
			UniversalImageUtil.mDisplay(circle.getHeadpic(), holder.head,contex);
			holder.title.setText(ExParser.getInstance(contex).addSmileySpans(circle.getContent()));
			holder.circleInfo.setVisibility(View.VISIBLE);
			// Picture count picks the layout: 0 shows none, 1 shows the single commentPic, and
			// more go to the grid, where the comma-separated pic string is split, e.g. "a,b,c"
			// into three entries.
			if (circle.getPiccount() == 0) {
				holder.commentPic.setVisibility(View.GONE);
				holder.picInfo.setVisibility(View.GONE);
			} else if (circle.getPiccount() == 1) {
				holder.commentPic.setVisibility(View.VISIBLE);
				holder.picInfo.setVisibility(View.GONE);
				holder.commentPic.setOnClickListener(this);
				holder.commentPic.setTag(position);
				UniversalImageUtil.mDisplay(circle.getPic(), holder.commentPic,contex);
			} else {
				holder.commentPic.setVisibility(View.GONE);
				holder.picInfo.setVisibility(View.VISIBLE);
				String[] pics = circle.getPic().split(",");
				initPic(pics);
			}
			
			// If the viewer wrote the post and rNames is set, the hint shows ": " plus those
			// names; otherwise, if rYwids contains the viewer's uid, it shows "我"; otherwise the
			// hint is hidden.
			if(!StringUtil.isEmpty(circle.getrNames()) && circle.getYwid().equals(sp.getString("uid", ""))){
				holder.hintInfo.setVisibility(View.VISIBLE);
				holder.hint_text.setVisibility(View.VISIBLE);
				holder.hint_text.setText(": " + circle.getrNames());
			}else if(!StringUtil.isEmpty(circle.getrYwids()) && circle.getrYwids().contains(sp.getString("uid", ""))){
				holder.hintInfo.setVisibility(View.VISIBLE);
				holder.hint_text.setVisibility(View.VISIBLE);
				holder.hint_text.setText("我");
			}else{
				holder.hintInfo.setVisibility(View.GONE);
				holder.hint_text.setVisibility(View.GONE);
			}
			// yType 2 shows one icon with no click handler set here; otherwise the author, when
			// yYwids is set, gets a second icon whose click goes to gotoPermission.
			if(circle.getyType() == 2){
				holder.yunxu_imag.setVisibility(View.VISIBLE);
				holder.yunxu_imag.setImageResource(R.drawable.circle_simi_image);
			}else if(!StringUtil.isEmpty(circle.getyYwids()) && circle.getYwid().equals(sp.getString("uid", ""))){
				holder.yunxu_imag.setVisibility(View.VISIBLE);
				holder.yunxu_imag.setImageResource(R.drawable.circle_yunxu_image);
				holder.yunxu_imag.setOnClickListener(this);
				holder.yunxu_imag.setTag(position);
			}else {
				holder.yunxu_imag.setVisibility(View.GONE);
			}
				
			// Each button's tag holds the row position, which onClick copies into pos before
			// acting.
			holder.head.setOnClickListener(this);
			holder.zan.setOnClickListener(this);
			holder.zan.setTag(position);
			holder.comment.setOnClickListener(this);
			holder.comment.setTag(position);
			holder.delete.setOnClickListener(this);
			holder.delete.setTag(position);
			holder.head.setOnClickListener(this);
			holder.head.setTag(position);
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
			holder.cancle.setTag(position);
			holder.head.setTag(position);
			holder.pic1.setTag(position);
			holder.pic2.setTag(position);
			holder.pic3.setTag(position);
			holder.pic4.setTag(position);
			holder.pic5.setTag(position);
			holder.pic6.setTag(position);
			holder.pic7.setTag(position);
			holder.pic8.setTag(position);
			holder.pic9.setTag(position);
			// Only the author sees the delete button; INVISIBLE rather than GONE keeps its space
			// in the row.
			if (circle.getYwid().equals(sp.getString("uid", ""))) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.INVISIBLE);
			}
			// zanStatus 0 shows the zan button, anything else the cancle button; both call
			// doPraise, and onResult decides locally whether the viewer's entry is removed or
			// added.
			if (circle.getZanStatus() == 0) {
				holder.zan.setVisibility(View.VISIBLE);
				holder.cancle.setVisibility(View.GONE);
			} else {
				holder.zan.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.VISIBLE);
			}
			if (circle.getPraises().size() > 0) {
				holder.zanInfo.setVisibility(View.VISIBLE);
				holder.iv_zans.setVisibility(View.VISIBLE);
				holder.zans.setVisibility(View.VISIBLE);
				// Names are joined with "、" after each one and the last character is dropped, e.g.
				// A and B give "A、B、" and then "A、B"; subSequence keeps the spans that
				// addSmileySpans added.
				SpannableStringBuilder buffer = new SpannableStringBuilder();
				for (Praise praise : circle.getPraises()) {
					buffer.append(ExParser.getInstance(contex).addSmileySpans(praise.getFnickname()));
					buffer.append("、");
				}
				holder.zans.setText(buffer.subSequence(0, buffer.length() - 1));
			} else {
				holder.zanInfo.setVisibility(View.GONE);
				holder.zans.setVisibility(View.GONE);
				holder.iv_zans.setVisibility(View.GONE);
			}
			holder.time.setText(circle.getCtimeStr());

		} else {
			holder.zanInfo.setVisibility(View.VISIBLE);
			holder.commentInfo.setVisibility(View.VISIBLE);
			holder.content_d.setVisibility(View.GONE);
			// Comment rows read their comment at position minus 1, since row 0 is the post.
			CircleComment com = users.get(position - 1);
			holder.toName.setOnClickListener(this);
			holder.fromName.setOnClickListener(this);
			holder.content.setOnClickListener(this);
			holder.content.setOnLongClickListener(this);
			holder.content_d.setOnClickListener(this);
			holder.content_d.setOnLongClickListener(this);
			// The name views carry user id Strings as tags, not positions, so onClick leaves pos
			// unchanged for them and passes the id to UserCentreActivity.
			holder.toName.setTag(com.getYwidt());
			holder.content_d.setTag(position);
			holder.fromName.setTag(com.getYwidf());
			holder.content.setTag(position);
			// Text longer than 6 characters, for which byte4String with 10 returns false, goes to
			// content_d, and content is made INVISIBLE so it still takes space; all other text
			// goes to content.
			if (com.getContent().length()>6 && !StringUtil.byte4String(com.getContent(), 10)) {
				holder.content_d.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.INVISIBLE);
				holder.content_d.setText(ExParser.getInstance(contex).addSmileySpans(com.getContent()));
			} else {
				holder.content.setVisibility(View.VISIBLE);
				holder.content_d.setVisibility(View.GONE);
				holder.content.setText(ExParser.getInstance(contex).addSmileySpans(com.getContent()));
			}
			holder.fromName.setText(com.getFnickname());
			// A pid that is set and not "0" marks a reply, so the huifu label and the target's
			// nickname are shown.
			if (com.getPid()!=null && !com.getPid().equals("0")) {
				holder.huifu.setVisibility(View.VISIBLE);
				holder.toName.setVisibility(View.VISIBLE);
				holder.toName.setText(com.getTnickname());
			} else {
				holder.huifu.setVisibility(View.GONE);
				holder.toName.setVisibility(View.GONE);
			}
		}
		return v;
	}

	class ViewHolder {
		LinearLayout picInfo;
		LinearLayout zanInfo;
		LinearLayout commentInfo;
		LinearLayout circleInfo;
		TextView name;
		TextView time;
		TextView title;
		RoundedImageView head;
		TextView delete;
		ImageView zan;
		ImageView jiantou;
		ImageView comment;
		TextView cancle;
		RelativeLayout urlItem;
		ImageView pic1;
		ImageView pic2;
		ImageView pic3;
		ImageView pic4;
		ImageView pic5;
		ImageView pic6;
		ImageView pic7;
		ImageView pic8;
		ImageView pic9;
		ImageView commentPic;
		View divider;
		TextView zans;
		TextView toName;
		TextView fromName;
		TextView content;
		TextView content_d;
		TextView huifu;
		LinearLayout hintInfo;
		TextView hint_text;
		ImageView yunxu_imag;
		ImageView iv_zans;
	}

	/**
	 * For 2 to 9 images, shows that many slots and loads arr[i] into them in order, but 4 images
	 * use pic1, pic2, pic4 and pic5, skipping pic3; any other length changes nothing, so the slots
	 * keep their earlier visibility.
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
			holder.pic3.setVisibility(View.VISIBLE);
			holder.pic2.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic5, contex);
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);
			UniversalImageUtil.mDisplay(arr[5], holder.pic6, contex);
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);
			UniversalImageUtil.mDisplay(arr[5], holder.pic6, contex);
			UniversalImageUtil.mDisplay(arr[6], holder.pic7, contex);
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);
			UniversalImageUtil.mDisplay(arr[5], holder.pic6, contex);
			UniversalImageUtil.mDisplay(arr[6], holder.pic7, contex);
			UniversalImageUtil.mDisplay(arr[7], holder.pic8, contex);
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
			UniversalImageUtil.mDisplay(arr[0], holder.pic1, contex);
			UniversalImageUtil.mDisplay(arr[1], holder.pic2, contex);
			UniversalImageUtil.mDisplay(arr[2], holder.pic3, contex);
			UniversalImageUtil.mDisplay(arr[3], holder.pic4, contex);
			UniversalImageUtil.mDisplay(arr[4], holder.pic5, contex);
			UniversalImageUtil.mDisplay(arr[5], holder.pic6, contex);
			UniversalImageUtil.mDisplay(arr[6], holder.pic7, contex);
			UniversalImageUtil.mDisplay(arr[7], holder.pic8, contex);
			UniversalImageUtil.mDisplay(arr[8], holder.pic9, contex);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only Integer tags are row positions; String tags from the name views leave pos as it
		// was.
		if (v.getTag() instanceof Integer) {
			pos = (Integer) v.getTag();
		}
		switch (v.getId()) {
		case R.id.riv_head:
			Intent FuserCentre = new Intent(contex,UserCentreActivity.class);
			FuserCentre.putExtra("ywid", circle.getYwid());
			FuserCentre.putExtra("from", 1);
			contex.startActivity(FuserCentre);
			break;
		// The cancle and zan buttons send the same request for this circle's did.
		case R.id.tv_cancle:
			doPraise(circle.getDid());
			break;
		case R.id.tv_from_name:
			UserCentreActivity.lauch(contex, (String) v.getTag());
			break;
		case R.id.tv_to_name:
			UserCentreActivity.lauch(contex, (String) v.getTag());
			break;
		case R.id.tv_from_to_content:
			contex.showBar(pos);
			break;
		case R.id.iv_comment_pic:
			lookLargeImage(circle.getPic(), 0);
			break;
		case R.id.iv_pic1:
			lookLargeImage(circle.getPic(), 0);
			break;
		case R.id.iv_pic2:
			lookLargeImage(circle.getPic(), 1);
			break;
		case R.id.iv_pic3:
			lookLargeImage(circle.getPic(), 2);
			break;
		case R.id.iv_pic4:
			// With 4 pictures, pic4 holds the third image, so "a,b,c,d" opens index 2; with 5 or
			// more it opens index 3.
			lookLargeImage(circle.getPic(), circle.getPic().split(",").length == 4 ? 2 : 3);
			break;
		case R.id.iv_pic5:
			// Same mapping as pic4: with 4 pictures pic5 holds the fourth image, index 3;
			// otherwise index 4.
			lookLargeImage(circle.getPic(), circle.getPic().split(",").length == 4 ? 3 : 4);
			break;
		case R.id.iv_pic6:
			lookLargeImage(circle.getPic(), 5);
			break;
		case R.id.iv_pic7:
			lookLargeImage(circle.getPic(), 6);
			break;
		case R.id.iv_pic8:
			lookLargeImage(circle.getPic(), 7);
			break;
		case R.id.iv_pic9:
			lookLargeImage(circle.getPic(), 8);
			break;
		case R.id.iv_yunxu:
			gotoPermission(circle);
			break;
		case R.id.tv_delete:
			// Deletion happens only after the user confirms in the reminder dialog, and the dialog
			// is dismissed once the request is sent.
			ReminderDialog.showDialog(contex, "提示", "您确定删除吗？", "取消", "确定", null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doDelete(pos-1);
					ReminderDialog.dismiss();
				}
			});
			break;
		case R.id.iv_zan:
			doPraise(circle.getDid());
			break;
		case R.id.iv_comment:
			contex.showBar(pos);
			break;
		case R.id.tv_from_to_content_duo:
			contex.showBar(pos);
			break;
		}
	}
	
	/**
	 * yType 3 and 4 both open the yYwids list, each with its own title; other types and a null
	 * circle do nothing.
	 */
	private void gotoPermission(Circle circle){
		if(circle != null){
			 	if(circle.getyType() == 3){
		 		Intent intent = new Intent(contex, CircleHintUserActivity.class);
		 		intent.putExtra("ywids", circle.getyYwids());
		 		intent.putExtra("title", "可见的朋友");
		 		contex.startActivity(intent);
		 	}else if(circle.getyType() == 4){
		 		Intent intent = new Intent(contex, CircleHintUserActivity.class);
		 		intent.putExtra("ywids", circle.getyYwids());
		 		intent.putExtra("title", "不可见的朋友");
		 		contex.startActivity(intent);
		 	}
		}
	}

	/**
	 * Row position from the last click or long-click tag; the dialog callbacks read it later, so
	 * they act on whichever row was tapped most recently.
	 */
	private int pos;
	@Override
	public boolean onLongClick(View v) {
		// The cast relies on long-click listeners being set only on the content views, whose tags
		// are row positions.
		pos = (Integer) v.getTag(); 
		switch (v.getId()) {
		case R.id.tv_from_to_content:
		case R.id.tv_from_to_content_duo:
			// The comment's writer (ywidf equal to uid) gets two choices, where index 0 copies and
			// index 1 deletes; anyone else gets only the copy choice at index 0.
			if (users.get(pos-1).getYwidf().equals(sp.getString("uid", ""))) {
				AllUtils.getPopDialog(contex,
						new YebanDialogInterface() {
							@Override
							public void itemClick(int poss) {
								if (poss == 0) {
									AllUtils.copy(users.get(pos - 1).getContent(),contex);
								} else if (poss == 1) {
									// The comment is removed locally right after the request is
									// sent, without waiting for the server, so the row disappears
									// at once.
									doDeleteComment(users.get(pos - 1).getId());
									users.remove(pos - 1);
									notifyDataSetChanged();
								}
							}
						}, new String[] { "复制内容", "删除内容" }, "提示",-1);
			} else {
				AllUtils.getPopDialog(contex,
						new YebanDialogInterface() {
							@Override
							public void itemClick(int poss) {
								if (poss == 0) {
									AllUtils.copy(users.get(pos - 1).getContent(),contex);
								}
							}
						}, new String[] { "复制内容" }, "提示",-1);
			}
			return true;
		}
		return false;
	}

	/**
	 * The payload is the uid followed by the comment id, each written by
	 * PFOutPutStream.writeString and concatenated in that order; alteration is set before sending
	 * so the host knows its data changed.
	 */
	private void doDeleteComment(String cId) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(cId));
			contex.alteration = true;
			new DeleteDynmicServer(contex,baos.toByteArray(), "removeFriendsCircleDynamicComment.action",contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void lookLargeImage(String images ,int index){
		Intent intent = new Intent(contex, ImageShowActivity.class);
		intent.putExtra("imageUri",images);
		intent.putExtra("index", index);
		contex.startActivity(intent);
	}

	private void doPraise(String did) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// This adapter is passed as responder, so the result arrives in onResult; a missing
			// uid is sent as "0" here, not as the empty string used by the delete requests.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(did));
			new DynamicLikeServer(this, baos.toByteArray(),"addFriendsCircleDynamicPraise.action",contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the uid and the circle's did in the same two-string layout used for comment deletion,
	 * to the dynamic removal action.
	 */
	private void doDelete(int position) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(circle.getDid()));
			contex.alteration = true;
			new DeleteDynmicServer(contex,baos.toByteArray(), "removeFriendsCircleDynamic.action",contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Acts only on a successful praise result, i.e. code "1" for
		// addFriendsCircleDynamicPraise.action.
		if ("addFriendsCircleDynamicPraise.action".equals(result.action) && "1".equals(result.code)) {
			contex.alteration = true;
			boolean isDelete = false;
			if ("1".equals(result.code)) {
				// If the viewer already has a praise entry it is removed and status reset to 0;
				// the break right after removing stops the loop from running on the changed list.
				for (Praise praise : circle.getPraises()) {
					if (praise.getYwidf().equals(sp.getString("uid", "0"))) {
						circle.getPraises().remove(praise);
						circle.setZanStatus(0);
						isDelete = true;
						break;
					}
				}
				// Otherwise the viewer is added in front, e.g. praises [B] with status 0 become
				// [A, B] with status 1.
				if (circle.getZanStatus() == 0 && !isDelete) {
					Praise p = new Praise();
					p.setFnickname(sp.getString("nickName", ""));
					p.setYwidf(sp.getString("uid", "0"));
					p.setDynamicid(circle.getDid());
					circle.getPraises().add(0, p);
					circle.setZanStatus(1);
				}
				// Redraws so row 0 shows the new button state and name list.
				notifyDataSetChanged();
			}
		}
	}
}
