/*
 * Shows one feed post passed in through the "di" intent extra: its author, time, text, up to nine
 * pictures or the forwarded post it quotes, and three switchable lists of comments, retweets and
 * likes. onCreate binds views through initUi, then getList posts the user id and post id to
 * viewDynamic.action. The answer arrives in onResult, which stores the four-part infos list, fills
 * the tab counts, builds the adapter for the tab saved in curPos and broadcasts the new counts.
 * The bottom bar opens the comment or retweet screens, and a reload follows their return; it can
 * also send a like to addPraise.action, whose success reloads and redraws the like button. Picture
 * clicks open the image pager, using the index tag and URL-string tag set in initPic or
 * initShowPic.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.DetailAdapter;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.page.main.ImagePagerActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.DynamicDetailServer;
import com.galberix.jdyg.server.DynamicLikeServer;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.CopyDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 动态详细信息
 */
public class DynamicDetailActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener {

	private TextView tvName, tvMsg, tvTip, detailFromTitle;

	private ListView detailList;

	/**
	 * Tab buttons above the list; their labels carry the counts from infos, and clicking one
	 * switches the list adapter.
	 */
	private Button tvComment, tvRetweet, tvLike;

	/**
	 * Result of viewDynamic.action: index 0 holds retweets, 1 comments, 2 likes, and 3 a list
	 * whose first entry carries the viewer's like flag. It is null until the first successful
	 * load, which is why the tab clicks check it.
	 */
	private List<List<DynamicInfo>> infos;

	private BaseAdapter adapter;

	/**
	 * Id of the shown post, taken from temDi in initUi and sent by getList.
	 */
	private String dynamicId;
	/**
	 * Local like state, toggled on each bottom like tap before the request is sent; changeLikeBg
	 * draws this value when the request succeeds. It starts at 0 whatever the server state is.
	 */
	private int likeFalg = 0;

	private TextView tvBottomCommit, tvBottomRetweet, tvBottomLike;

	private ImageView ivHead;
	/**
	 * Post received in the "di" extra; it feeds the header and pictures, is handed to every
	 * DetailAdapter and is passed on to the comment and retweet screens.
	 */
	private DynamicInfo temDi;
	/**
	 * Index of the post in the calling list, from the "pos" extra (default 0). It is echoed in the
	 * count broadcast.
	 */
	private int position = 0;
	/**
	 * Like flag read from infos.get(3).get(0) after each load; 0 means not liked.
	 */
	private int islike;
	/**
	 * Shown tab: 0 comments, 1 retweets, 2 likes. onResult rebuilds the adapter for this tab, so a
	 * reload keeps the user's choice.
	 */
	private int curPos = 0;
	/**
	 * Used when the post has exactly one picture URL; the nine grid views below and their three
	 * row layouts serve comma-separated lists.
	 */
	private ImageView iv_pic;
	private ImageView iv_pic_one, iv_pic_two, iv_pic_three, iv_pic_four,
			iv_pic_five, iv_pic_six, iv_pic_seven, iv_pic_eight, iv_pic_nine;
	private LinearLayout ll_pic_one, ll_pic_two, ll_pic_three;

	/**
	 * Container whose background turns gray when the post forwards another one.
	 */
	private LinearLayout ll_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_detail);
		initHeader(this, "", "详情", "", this);
		// temDi must be non-null, because initUi dereferences it at once.
		temDi = (DynamicInfo) this.getIntent().getSerializableExtra("di");
		position = this.getIntent().getIntExtra("pos", 0);
		// initUi must run before getList because it sets dynamicId, which the request sends.
		initUi();
		getList();
	}

	/**
	 * Asks the server for the post's retweets, comments and likes; the reply comes back through
	 * onResult with action viewDynamic.action. It is called on create, after every return from a
	 * child screen and after every successful like.
	 */
	public void getList() {
		try {

			// The request body is the user id from preferences, defaulting to "0", followed by the
			// post id, each encoded by PFOutPutStream.writeString and written in this fixed order.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid",
					"0")));
			baos.write(PFOutPutStream.writeString(dynamicId));
			new DynamicDetailServer(this, baos.toByteArray(),
					"viewDynamic.action", this).execute();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Routes every click on the screen: the back button, the three tabs, the three bottom
		// actions and any picture view.
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			this.finish();
			break;
		// Tab clicks swap the adapter over the matching infos sublist and record curPos. The third
		// DetailAdapter argument selects the list type (1 comments, 2 retweets, 3 likes). Before
		// the first load infos is null and the click does nothing.
		case R.id.detail_tv_commit: {
			if (infos != null) {
				adapter = new DetailAdapter(this, infos.get(1),
						1, this, temDi);
				detailList.setAdapter(adapter);
				curPos = 0;
			}
		}
			break;
		case R.id.detail_tv_retweet: {
			if (infos != null) {
				adapter = new DetailAdapter(this, infos.get(0),
						2, this, temDi);
				detailList.setAdapter(adapter);
				curPos = 1;
			}
		}
			break;
		case R.id.detail_tv_like: {
			if (infos != null) {
				adapter = new DetailAdapter(this, infos.get(2),
						3, this, temDi);
				detailList.setAdapter(adapter);
				curPos = 2;
			}
		}
			break;
		// onActivityResult does not check request code 1005 or 1004; any return reloads.
		case R.id.detail_msg_retweet:// 转发
		{
			Intent retIt = new Intent();
			retIt.setClass(this, RetweetDynamicActivity.class);
			retIt.putExtra("di", temDi);
			startActivityForResult(retIt, 1005);
		}
			break;
		case R.id.detail_msg_comment:// 评论
		{
			Intent commitIt = new Intent();
			commitIt.setClass(this, CommitDynamicActivity.class);
			// The comment screen takes the post under "commitdi" plus an "opid" of "detail",
			// unlike the retweet screen's "di".
			commitIt.putExtra("commitdi", temDi);
			commitIt.putExtra("opid", "detail");
			startActivityForResult(commitIt, 1004);
		}
			break;
		case R.id.detail_msg_like:// 点赞
			// Local state flips before sending, so on success the icon drawn is the opposite of
			// the state at tap time; for example, 0 becomes 1 and the liked icon appears.
			likeFalg = likeFalg == 0 ? 1 : 0;
			detailLike(temDi);
			break;
		case R.id.pic:
		case R.id.image1:
		case R.id.image2:
		case R.id.image3:
		case R.id.image4:
		case R.id.image5:
		case R.id.image6:
		case R.id.image7:
		case R.id.image8:
		case R.id.image9: {
			// The plain tag is the picture's index and the R.id.iv_pic tag is the full picture URL
			// string. For a three-picture post, tapping the third view launches the pager with the
			// whole comma list and index 2.
			int poss = (Integer) (v.getTag());
			String pics = (String) v.getTag(R.id.iv_pic);
			ImagePagerActivity.launch(DynamicDetailActivity.this, pics, poss);
			break;
		}

		}
	}

	/**
	 * Refreshes only the comment tab label from infos; infos must already be loaded.
	 */
	public void notifyComment() {
		tvComment.setText("评论 (" + infos.get(1).size() + ")");
	}

	/**
	 * Sends a like request for likeinfo's post id, with the same uid-then-id body as getList; the
	 * reply reaches onResult as addPraise.action. If encoding throws, the trace is printed and no
	 * request is sent.
	 */
	private void detailLike(DynamicInfo likeinfo) {
		String likeDynamicId;
		try {
			likeDynamicId = likeinfo.getDid();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid",
					"0")));
			baos.write(PFOutPutStream.writeString(likeDynamicId));
			new DynamicLikeServer(this, baos.toByteArray(),
					"addPraise.action", this).execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getList();
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if ("viewDynamic.action" == result.action) {
			if ("1".equals(result.code)) {
				// The result is cast without checks; indexes 0 to 3 must all exist below, with at
				// least one entry at index 3.
				infos = (List<List<DynamicInfo>>) result.result;
				tvRetweet.setText("转发 (" + infos.get(0).size() + ")");
				tvComment.setText("评论 (" + infos.get(1).size() + ")");
				tvLike.setText("赞 (" + infos.get(2).size() + ")");
				islike = infos.get(3).get(0).getDiislike();
				// Rebuilds the adapter for the saved tab so that a reload does not jump back to
				// comments; an unexpected curPos falls back to comments.
				if (curPos == 0) {
					adapter = new DetailAdapter(this, infos.get(1),
							1, this, temDi);
				} else if (curPos == 1) {
					adapter = new DetailAdapter(this, infos.get(0),
							2, this, temDi);
				} else if (curPos == 2) {
					adapter = new DetailAdapter(this, infos.get(2),
							3, this, temDi);
				} else {
					adapter = new DetailAdapter(this, infos.get(1),
							1, this, temDi);
				}
				detailList.setAdapter(adapter);
				// Draws the bottom like button from the server flag, replacing the local state
				// drawn after a like.
				initLikeBg(islike);
				reloadCount();
			}
		}
		// A successful like starts a fresh load and immediately draws likeFalg; the reload's own
		// onResult later redraws from the server flag. The broadcast here still uses counts from
		// the previous load, because infos is replaced only when the reload answers.
		if ("addPraise.action" == result.action) {
			if ("1".equals(result.code)) {
				this.getList();
				this.changeLikeBg(this.likeFalg);
				if (infos != null) {
					reloadCount();
				}
			}
		}

	}

	/**
	 * Broadcasts the current retweet, comment and like counts and the like flag under action
	 * "trendsdata", with type 4 and the caller's list position. infos must be loaded.
	 */
	private void reloadCount() {
		Intent i = new Intent("trendsdata");
		i.putExtra("type", 4);
		i.putExtra("position", position);
		i.putExtra("rcount", infos.get(0).size());
		i.putExtra("ccount", infos.get(1).size());
		i.putExtra("pcount", infos.get(2).size());
		i.putExtra("islike", islike);

		this.sendBroadcast(i);
	}

	/**
	 * Draws the bottom like button: flag 0 shows the unliked icon and label, any other value the
	 * liked ones.
	 */
	public void initLikeBg(int flag) {
		if (flag == 0) {
			// 未赞
			Drawable drawable = getResources().getDrawable(
					R.drawable.toolbar_icon_unlike);
			// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
			// minimum size first; with empty bounds nothing would show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvBottomLike.setCompoundDrawables(drawable, null, null, null);
			tvBottomLike.setText("赞");
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.toolbar_icon_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvBottomLike.setCompoundDrawables(drawable, null, null, null);
			tvBottomLike.setText("已赞");
		}
	}

	/**
	 * Same drawing as initLikeBg. It is called with likeFalg after a like succeeds, while
	 * initLikeBg takes the server flag.
	 */
	public void changeLikeBg(int flag) {
		if (flag == 0) {
			// 未赞
			Drawable drawable = getResources().getDrawable(
					R.drawable.toolbar_icon_unlike);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvBottomLike.setCompoundDrawables(drawable, null, null, null);
			tvBottomLike.setText("赞");
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.toolbar_icon_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvBottomLike.setCompoundDrawables(drawable, null, null, null);
			tvBottomLike.setText("已赞");
		}
	}

	/**
	 * Binds all views, wires the listeners and fills the post header from temDi. It never reads
	 * infos, so it can run before any server data arrives.
	 */
	private void initUi() {
		dynamicId = temDi.getDid();
		iv_pic = (ImageView) findViewById(R.id.pic);
		iv_pic_one = (ImageView) findViewById(R.id.image1);
		iv_pic_two = (ImageView) findViewById(R.id.image2);
		iv_pic_three = (ImageView) findViewById(R.id.image3);
		iv_pic_four = (ImageView) findViewById(R.id.image4);
		iv_pic_five = (ImageView) findViewById(R.id.image5);
		iv_pic_six = (ImageView) findViewById(R.id.image6);
		iv_pic_seven = (ImageView) findViewById(R.id.image7);
		iv_pic_eight = (ImageView) findViewById(R.id.image8);
		iv_pic_nine = (ImageView) findViewById(R.id.image9);
		ll_pic_one = (LinearLayout) findViewById(R.id.detail_line_one);
		ll_pic_two = (LinearLayout) findViewById(R.id.detail_line_two);
		ll_pic_three = (LinearLayout) findViewById(R.id.detail_line_three);

		ivHead = (ImageView) findViewById(R.id.detail_image_head);
		detailFromTitle = (TextView) findViewById(R.id.detail_msg1);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);

		UniversalImageUtil.mDisplay(temDi.getHeadpic(), ivHead, this);
		tvName = (TextView) findViewById(R.id.detail_name);
		tvTip = (TextView) findViewById(R.id.detail_tip);
		tvMsg = (TextView) findViewById(R.id.detail_msg);
		detailList = (ListView) findViewById(R.id.detail_list);
		tvComment = (Button) findViewById(R.id.detail_tv_commit);
		tvLike = (Button) findViewById(R.id.detail_tv_like);
		tvRetweet = (Button) findViewById(R.id.detail_tv_retweet);
		tvComment.setOnClickListener(this);
		tvLike.setOnClickListener(this);
		tvRetweet.setOnClickListener(this);

		tvBottomCommit = (TextView) findViewById(R.id.detail_msg_comment);
		tvBottomRetweet = (TextView) findViewById(R.id.detail_msg_retweet);
		tvBottomLike = (TextView) findViewById(R.id.detail_msg_like);

		tvBottomCommit.setOnClickListener(this);
		tvBottomLike.setOnClickListener(this);
		tvBottomRetweet.setOnClickListener(this);
		ivHead.requestFocus();
		// A long press on the text opens a copy dialog with its plain text; returning false leaves
		// the long click unconsumed.
		tvMsg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				CopyDialog cd = new CopyDialog(DynamicDetailActivity.this,
						tvMsg.getText().toString());
				cd.show();
				return false;
			}
		});

		tvName.setText(temDi.getUsername());
		// Default source label. Only when source parses to 2 is it replaced by the post's own
		// source text; for example, source "1" keeps the default.
		String difrom = "夜班 ";
		String source = temDi.getSource();
		if (!TextUtils.isEmpty(source)) {
			if (2 == Integer.parseInt(source)) {
				difrom = temDi.getSourcetext();
			}

		}
		String ctr = temDi.getCtimeStr();
		// An empty creation time is shown as "刚刚" instead.
		if (TextUtils.isEmpty(ctr)) {
			ctr = "刚刚";
		}
		tvTip.setText(ctr + "   " + difrom);
		// The content goes through ExParser.addSmileySpans and is shown as the returned Spannable.
		Spannable span = ExParser.getInstance(this).addSmileySpans(
				temDi.getContent());
		tvMsg.setText(span);

		// islike still has its default 0 here, so this block draws the unliked state until the
		// first load calls initLikeBg.
		if (islike == 0) {
			// 未赞
			Drawable drawable = getResources().getDrawable(
					R.drawable.toolbar_icon_unlike);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvBottomLike.setCompoundDrawables(drawable, null, null, null);
			tvBottomLike.setText("赞");
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.toolbar_icon_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvBottomLike.setCompoundDrawables(drawable, null, null, null);
			tvBottomLike.setText("已赞");
		}

		// A forward id that is null or at most one character long, such as "" or "0", marks an
		// original post: white background, no quoted line and pictures from temDi. Otherwise the
		// quoted author and text appear on gray, and the pictures come from the forwarded post
		// returned by getRetweetInfo.
		if (temDi.getForwardId() == null || temDi.getForwardId().length() <= 1) {
			ll_info.setBackgroundColor(Color.WHITE);
			detailFromTitle.setText("");
			detailFromTitle.setVisibility(View.GONE);
			initShowPic(temDi);

		} else {
			detailFromTitle.setVisibility(View.VISIBLE);
			ll_info.setBackgroundColor(getResources()
					.getColor(R.color.gray_light));
			Spannable spn = ExParser.getInstance(this).addSmileySpans(
					temDi.getRetweetInfo().getUsername() + ":"
							+ temDi.getRetweetInfo().getContent());
			detailFromTitle.setText(spn);
			initShowPic(temDi.getRetweetInfo());

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng session calls are paired here and in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Lays out the nine-view grid for 2 to 9 pictures. Each shown view gets the URL at its index,
	 * a click listener, an index tag matching arr, and the full URL string pos under R.id.iv_pic
	 * for the pager. Any other length, such as 1 or 10, leaves the grid untouched.
	 */
	private void initPic(String[] arr, String pos) {
		switch (arr.length) {
		// Two pictures use the first two slots of the first row.
		case 2:
			ll_pic_one.setVisibility(View.VISIBLE);
			ll_pic_two.setVisibility(View.GONE);
			ll_pic_three.setVisibility(View.GONE);
			iv_pic_one.setVisibility(View.VISIBLE);
			iv_pic_two.setVisibility(View.VISIBLE);
			iv_pic_three.setVisibility(View.GONE);
			iv_pic_four.setVisibility(View.VISIBLE);
			iv_pic_five.setVisibility(View.VISIBLE);
			iv_pic_six.setVisibility(View.VISIBLE);
			iv_pic_seven.setVisibility(View.VISIBLE);
			iv_pic_eight.setVisibility(View.VISIBLE);
			iv_pic_nine.setVisibility(View.VISIBLE);

			UniversalImageUtil.mDisplay(arr[0], iv_pic_one, this);
			UniversalImageUtil.mDisplay(arr[1], iv_pic_two, this);
			iv_pic_one.setOnClickListener(this);
			iv_pic_one.setTag(0);
			iv_pic_one.setTag(R.id.iv_pic, pos);

			iv_pic_two.setOnClickListener(this);
			iv_pic_two.setTag(1);
			iv_pic_two.setTag(R.id.iv_pic, pos);
			break;
		// Three pictures fill the first row exactly.
		case 3:
			ll_pic_one.setVisibility(View.VISIBLE);
			ll_pic_two.setVisibility(View.GONE);
			ll_pic_three.setVisibility(View.GONE);
			iv_pic_one.setVisibility(View.VISIBLE);
			iv_pic_two.setVisibility(View.VISIBLE);
			iv_pic_three.setVisibility(View.VISIBLE);
			iv_pic_four.setVisibility(View.GONE);
			iv_pic_five.setVisibility(View.GONE);
			iv_pic_six.setVisibility(View.GONE);
			iv_pic_seven.setVisibility(View.GONE);
			iv_pic_eight.setVisibility(View.GONE);
			iv_pic_nine.setVisibility(View.GONE);

			UniversalImageUtil.mDisplay(arr[0], iv_pic_one, this);
			UniversalImageUtil.mDisplay(arr[1], iv_pic_two, this);
			UniversalImageUtil.mDisplay(arr[2], iv_pic_three, this);

			iv_pic_one.setOnClickListener(this);
			iv_pic_one.setTag(0);
			iv_pic_one.setTag(R.id.iv_pic, pos);

			iv_pic_two.setOnClickListener(this);
			iv_pic_two.setTag(1);
			iv_pic_two.setTag(R.id.iv_pic, pos);

			iv_pic_three.setOnClickListener(this);
			iv_pic_three.setTag(2);
			iv_pic_three.setTag(R.id.iv_pic, pos);
			break;
		// Four pictures form a two-by-two block in slots 1, 2, 4 and 5, so arr[2] lands in the
		// fourth view with index tag 2 and the third view is hidden.
		case 4:
			ll_pic_one.setVisibility(View.VISIBLE);
			ll_pic_two.setVisibility(View.VISIBLE);
			ll_pic_three.setVisibility(View.GONE);
			iv_pic_one.setVisibility(View.VISIBLE);
			iv_pic_two.setVisibility(View.VISIBLE);
			iv_pic_three.setVisibility(View.GONE);
			iv_pic_four.setVisibility(View.VISIBLE);
			iv_pic_five.setVisibility(View.VISIBLE);
			iv_pic_six.setVisibility(View.GONE);
			iv_pic_seven.setVisibility(View.GONE);
			iv_pic_eight.setVisibility(View.GONE);
			iv_pic_nine.setVisibility(View.GONE);

			iv_pic_one.setOnClickListener(this);
			iv_pic_one.setTag(0);

			iv_pic_two.setOnClickListener(this);
			iv_pic_two.setTag(1);

			iv_pic_four.setOnClickListener(this);
			iv_pic_four.setTag(2);

			iv_pic_five.setOnClickListener(this);
			iv_pic_five.setTag(3);

			UniversalImageUtil.mDisplay(arr[0], iv_pic_one, this);
			UniversalImageUtil.mDisplay(arr[1], iv_pic_two, this);
			UniversalImageUtil.mDisplay(arr[2], iv_pic_four, this);
			UniversalImageUtil.mDisplay(arr[3], iv_pic_five, this);
			iv_pic_one.setTag(R.id.iv_pic, pos);

			iv_pic_two.setTag(R.id.iv_pic, pos);

			iv_pic_four.setTag(R.id.iv_pic, pos);

			iv_pic_five.setTag(R.id.iv_pic, pos);
			break;
		// Five pictures fill the first row and the first two slots of the second row.
		case 5:
			ll_pic_one.setVisibility(View.VISIBLE);
			ll_pic_two.setVisibility(View.VISIBLE);
			ll_pic_three.setVisibility(View.GONE);
			iv_pic_one.setVisibility(View.VISIBLE);
			iv_pic_two.setVisibility(View.VISIBLE);
			iv_pic_three.setVisibility(View.VISIBLE);
			iv_pic_four.setVisibility(View.VISIBLE);
			iv_pic_five.setVisibility(View.VISIBLE);
			iv_pic_six.setVisibility(View.GONE);
			iv_pic_seven.setVisibility(View.GONE);
			iv_pic_eight.setVisibility(View.GONE);
			iv_pic_nine.setVisibility(View.GONE);

			iv_pic_one.setOnClickListener(this);
			iv_pic_one.setTag(0);

			iv_pic_two.setOnClickListener(this);
			iv_pic_two.setTag(1);

			iv_pic_three.setOnClickListener(this);
			iv_pic_three.setTag(2);

			iv_pic_four.setOnClickListener(this);
			iv_pic_four.setTag(3);

			iv_pic_five.setOnClickListener(this);
			iv_pic_five.setTag(4);

			UniversalImageUtil.mDisplay(arr[0], iv_pic_one, this);
			UniversalImageUtil.mDisplay(arr[1], iv_pic_two, this);
			UniversalImageUtil.mDisplay(arr[2], iv_pic_three, this);
			UniversalImageUtil.mDisplay(arr[3], iv_pic_four, this);
			UniversalImageUtil.mDisplay(arr[4], iv_pic_five, this);
			iv_pic_six.setVisibility(View.GONE);
			iv_pic_one.setTag(R.id.iv_pic, pos);

			iv_pic_two.setTag(R.id.iv_pic, pos);

			iv_pic_three.setTag(R.id.iv_pic, pos);

			iv_pic_four.setTag(R.id.iv_pic, pos);

			iv_pic_five.setTag(R.id.iv_pic, pos);
			break;
		// Six pictures fill the first two rows.
		case 6:
			ll_pic_one.setVisibility(View.VISIBLE);
			ll_pic_two.setVisibility(View.VISIBLE);
			ll_pic_three.setVisibility(View.GONE);
			iv_pic_one.setVisibility(View.VISIBLE);
			iv_pic_two.setVisibility(View.VISIBLE);
			iv_pic_three.setVisibility(View.VISIBLE);
			iv_pic_four.setVisibility(View.VISIBLE);
			iv_pic_five.setVisibility(View.VISIBLE);
			iv_pic_six.setVisibility(View.VISIBLE);
			iv_pic_seven.setVisibility(View.GONE);
			iv_pic_eight.setVisibility(View.GONE);
			iv_pic_nine.setVisibility(View.GONE);

			iv_pic_one.setOnClickListener(this);
			iv_pic_one.setTag(0);

			iv_pic_two.setOnClickListener(this);
			iv_pic_two.setTag(1);

			iv_pic_three.setOnClickListener(this);
			iv_pic_three.setTag(2);

			iv_pic_four.setOnClickListener(this);
			iv_pic_four.setTag(3);

			iv_pic_five.setOnClickListener(this);
			iv_pic_five.setTag(4);

			iv_pic_six.setOnClickListener(this);
			iv_pic_six.setTag(5);

			UniversalImageUtil.mDisplay(arr[0], iv_pic_one, this);
			UniversalImageUtil.mDisplay(arr[1], iv_pic_two, this);
			UniversalImageUtil.mDisplay(arr[2], iv_pic_three, this);
			UniversalImageUtil.mDisplay(arr[3], iv_pic_four, this);
			UniversalImageUtil.mDisplay(arr[4], iv_pic_five, this);
			UniversalImageUtil.mDisplay(arr[5], iv_pic_six, this);

			iv_pic_one.setTag(R.id.iv_pic, pos);

			iv_pic_two.setTag(R.id.iv_pic, pos);

			iv_pic_three.setTag(R.id.iv_pic, pos);

			iv_pic_four.setTag(R.id.iv_pic, pos);

			iv_pic_five.setTag(R.id.iv_pic, pos);

			iv_pic_six.setTag(R.id.iv_pic, pos);

			break;
		// Seven pictures fill two rows and only the first slot of the third row.
		case 7:
			ll_pic_one.setVisibility(View.VISIBLE);
			ll_pic_two.setVisibility(View.VISIBLE);
			ll_pic_three.setVisibility(View.VISIBLE);
			iv_pic_one.setVisibility(View.VISIBLE);
			iv_pic_two.setVisibility(View.VISIBLE);
			iv_pic_three.setVisibility(View.VISIBLE);
			iv_pic_four.setVisibility(View.VISIBLE);
			iv_pic_five.setVisibility(View.VISIBLE);
			iv_pic_six.setVisibility(View.VISIBLE);
			iv_pic_seven.setVisibility(View.VISIBLE);
			iv_pic_eight.setVisibility(View.GONE);
			iv_pic_nine.setVisibility(View.GONE);

			UniversalImageUtil.mDisplay(arr[0], iv_pic_one, this);
			UniversalImageUtil.mDisplay(arr[1], iv_pic_two, this);
			UniversalImageUtil.mDisplay(arr[2], iv_pic_three, this);
			UniversalImageUtil.mDisplay(arr[3], iv_pic_four, this);
			UniversalImageUtil.mDisplay(arr[4], iv_pic_five, this);
			UniversalImageUtil.mDisplay(arr[5], iv_pic_six, this);
			UniversalImageUtil.mDisplay(arr[6], iv_pic_seven, this);

			iv_pic_one.setOnClickListener(this);
			iv_pic_one.setTag(0);

			iv_pic_two.setOnClickListener(this);
			iv_pic_two.setTag(1);

			iv_pic_three.setOnClickListener(this);
			iv_pic_three.setTag(2);

			iv_pic_four.setOnClickListener(this);
			iv_pic_four.setTag(3);

			iv_pic_five.setOnClickListener(this);
			iv_pic_five.setTag(4);

			iv_pic_six.setOnClickListener(this);
			iv_pic_six.setTag(5);

			iv_pic_seven.setOnClickListener(this);
			iv_pic_seven.setTag(6);

			iv_pic_eight.setVisibility(View.GONE);
			iv_pic_nine.setVisibility(View.GONE);
			iv_pic_one.setTag(R.id.iv_pic, pos);

			iv_pic_two.setTag(R.id.iv_pic, pos);

			iv_pic_three.setTag(R.id.iv_pic, pos);

			iv_pic_four.setTag(R.id.iv_pic, pos);

			iv_pic_five.setTag(R.id.iv_pic, pos);

			iv_pic_six.setTag(R.id.iv_pic, pos);
			iv_pic_seven.setTag(R.id.iv_pic, pos);

			break;
		// Eight pictures leave only the ninth slot hidden.
		case 8:
			ll_pic_one.setVisibility(View.VISIBLE);
			ll_pic_two.setVisibility(View.VISIBLE);
			ll_pic_three.setVisibility(View.VISIBLE);
			iv_pic_one.setVisibility(View.VISIBLE);
			iv_pic_two.setVisibility(View.VISIBLE);
			iv_pic_three.setVisibility(View.VISIBLE);
			iv_pic_four.setVisibility(View.VISIBLE);
			iv_pic_five.setVisibility(View.VISIBLE);
			iv_pic_six.setVisibility(View.VISIBLE);
			iv_pic_seven.setVisibility(View.VISIBLE);
			iv_pic_eight.setVisibility(View.VISIBLE);
			iv_pic_nine.setVisibility(View.GONE);

			UniversalImageUtil.mDisplay(arr[0], iv_pic_one, this);
			UniversalImageUtil.mDisplay(arr[1], iv_pic_two, this);
			UniversalImageUtil.mDisplay(arr[2], iv_pic_three, this);
			UniversalImageUtil.mDisplay(arr[3], iv_pic_four, this);
			UniversalImageUtil.mDisplay(arr[4], iv_pic_five, this);
			UniversalImageUtil.mDisplay(arr[5], iv_pic_six, this);
			UniversalImageUtil.mDisplay(arr[6], iv_pic_seven, this);
			UniversalImageUtil.mDisplay(arr[7], iv_pic_eight, this);

			iv_pic_one.setOnClickListener(this);
			iv_pic_one.setTag(0);

			iv_pic_two.setOnClickListener(this);
			iv_pic_two.setTag(1);

			iv_pic_three.setOnClickListener(this);
			iv_pic_three.setTag(2);

			iv_pic_four.setOnClickListener(this);
			iv_pic_four.setTag(3);

			iv_pic_five.setOnClickListener(this);
			iv_pic_five.setTag(4);

			iv_pic_six.setOnClickListener(this);
			iv_pic_six.setTag(5);

			iv_pic_seven.setOnClickListener(this);
			iv_pic_seven.setTag(6);

			iv_pic_eight.setOnClickListener(this);
			iv_pic_eight.setTag(7);

			iv_pic_nine.setVisibility(View.GONE);
			iv_pic_one.setTag(R.id.iv_pic, pos);

			iv_pic_two.setTag(R.id.iv_pic, pos);

			iv_pic_three.setTag(R.id.iv_pic, pos);

			iv_pic_four.setTag(R.id.iv_pic, pos);

			iv_pic_five.setTag(R.id.iv_pic, pos);

			iv_pic_six.setTag(R.id.iv_pic, pos);
			iv_pic_seven.setTag(R.id.iv_pic, pos);

			iv_pic_eight.setTag(R.id.iv_pic, pos);

			break;
		// Nine pictures fill the whole grid.
		case 9:
			ll_pic_one.setVisibility(View.VISIBLE);
			ll_pic_two.setVisibility(View.VISIBLE);
			ll_pic_three.setVisibility(View.VISIBLE);
			iv_pic_one.setVisibility(View.VISIBLE);
			iv_pic_two.setVisibility(View.VISIBLE);
			iv_pic_three.setVisibility(View.VISIBLE);
			iv_pic_four.setVisibility(View.VISIBLE);
			iv_pic_five.setVisibility(View.VISIBLE);
			iv_pic_six.setVisibility(View.VISIBLE);
			iv_pic_seven.setVisibility(View.VISIBLE);
			iv_pic_eight.setVisibility(View.VISIBLE);
			iv_pic_nine.setVisibility(View.VISIBLE);

			UniversalImageUtil.mDisplay(arr[0], iv_pic_one, this);
			UniversalImageUtil.mDisplay(arr[1], iv_pic_two, this);
			UniversalImageUtil.mDisplay(arr[2], iv_pic_three, this);
			UniversalImageUtil.mDisplay(arr[3], iv_pic_four, this);
			UniversalImageUtil.mDisplay(arr[4], iv_pic_five, this);
			UniversalImageUtil.mDisplay(arr[5], iv_pic_six, this);
			UniversalImageUtil.mDisplay(arr[6], iv_pic_seven, this);
			UniversalImageUtil.mDisplay(arr[7], iv_pic_eight, this);
			UniversalImageUtil.mDisplay(arr[8], iv_pic_nine, this);

			iv_pic_one.setOnClickListener(this);
			iv_pic_one.setTag(0);

			iv_pic_two.setOnClickListener(this);
			iv_pic_two.setTag(1);

			iv_pic_three.setOnClickListener(this);
			iv_pic_three.setTag(2);

			iv_pic_four.setOnClickListener(this);
			iv_pic_four.setTag(3);

			iv_pic_five.setOnClickListener(this);
			iv_pic_five.setTag(4);

			iv_pic_six.setOnClickListener(this);
			iv_pic_six.setTag(5);

			iv_pic_seven.setOnClickListener(this);
			iv_pic_seven.setTag(6);

			iv_pic_eight.setOnClickListener(this);
			iv_pic_eight.setTag(7);

			iv_pic_nine.setOnClickListener(this);
			iv_pic_nine.setTag(8);

			iv_pic_one.setTag(R.id.iv_pic, pos);

			iv_pic_two.setTag(R.id.iv_pic, pos);

			iv_pic_three.setTag(R.id.iv_pic, pos);

			iv_pic_four.setTag(R.id.iv_pic, pos);

			iv_pic_five.setTag(R.id.iv_pic, pos);

			iv_pic_six.setTag(R.id.iv_pic, pos);
			iv_pic_seven.setTag(R.id.iv_pic, pos);

			iv_pic_eight.setTag(R.id.iv_pic, pos);

			iv_pic_nine.setTag(R.id.iv_pic, pos);
			break;
		default:break; 
		}
	}

	/**
	 * Chooses between hiding all pictures, the single large view and the grid, for either the post
	 * itself or the post it forwards.
	 */
	private void initShowPic(DynamicInfo tempImageDi) {

		String picUrl = tempImageDi.getPic();
		int count = tempImageDi.getPiccount();
		// Nothing is shown if the URL string is empty or the count is zero or less. The count is
		// not used beyond this check, so the layout follows the number of comma-separated parts.
		if (TextUtils.isEmpty(picUrl) || count <= 0) {
			ll_pic_one.setVisibility(View.GONE);
			ll_pic_two.setVisibility(View.GONE);
			ll_pic_three.setVisibility(View.GONE);
			iv_pic.setVisibility(View.GONE);
			return;
		}

		// With a comma, "a,b,c" splits into 3 parts and initPic shows the first grid row.
		// String.split drops trailing empty parts, so "a,b," gives 2.
		if (picUrl.contains(",")) {
			String[] arrs = picUrl.split(",");
			iv_pic.setVisibility(View.GONE);
			initPic(arrs, picUrl);

		} else {
			ll_pic_one.setVisibility(View.GONE);
			ll_pic_two.setVisibility(View.GONE);
			ll_pic_three.setVisibility(View.GONE);
			iv_pic.setVisibility(View.VISIBLE);
			// A single URL gets index 0 and itself as the URL tag, so a click opens the pager on
			// it.
			iv_pic.setOnClickListener(this);
			iv_pic.setTag(0);
			iv_pic.setTag(R.id.iv_pic, picUrl);
			UniversalImageUtil.mDisplay(picUrl, this, iv_pic, true);
		}

	}
}
