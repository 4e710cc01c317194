/*
 * Shows a user's profile screen for the id passed as the "ywid" extra, filling header, detail
 * rows, a photo-wall pager and relation buttons. onCreate binds views and, when the profile is the
 * logged-in user's own (the stored "uid" equals ywid), pre-fills counts, sex and age from `sp`. It
 * then always requests the full profile with action "queryUinfo_4.action". Replies reach onResult,
 * which stores the parsed UserInfo in `info` and calls setUserInfo; a follow request replies there
 * too under "addAtt.action". `info` stays null until a query or an edit screen delivers one, so
 * click and result handlers check it before use.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.UserCenVpAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.db.dao.RotateDao;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.my.activities.TaDynamicActivity;
import com.galberix.jdyg.my.fragments.UserCenPicFragment;
import com.galberix.jdyg.server.AddAttentionServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.UserInfoServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Both server requests pass `this` as responder, so every reply for either action arrives at
 * onResult, dispatched by its action string.
 */
public class UserCentreActivity extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder {
	private ViewPager vp;
	private View ucAlph;
	private ImageView ivUcBg;
	private ImageView ivIcon1, ivIcon2;
	/**
	 * This list is handed to vadapter in initVp; setVpData clears and refills it with fg1 and fg2
	 * and then notifies the adapter.
	 */
	private List<BaseFragment> mFragments;
	private ImageView svip;
	private View extra;
	private ImageButton right;
	private TextView name;
	private LinearLayout addAttention;
	private LinearLayout sendMsg;
	private RelativeLayout rlName;
	private RelativeLayout rlGraduate;
	private RelativeLayout rlTime;
	private UserCenVpAdapter vadapter;
	private RelativeLayout rlQing;
	private RelativeLayout rlWork;
	private RelativeLayout rlRank;
	private RelativeLayout rlStar;
	private RelativeLayout rlYwid;
	private RelativeLayout rlPage;
	private TextView rank;
	private TextView personal;
	private TextView birthDay;
	private TextView place;
	private RelativeLayout rlPlace;
	private TextView keshi;
	private RelativeLayout rlKeshi;
	private TextView xueke;
	private RelativeLayout rlXue;
	private RelativeLayout rlMovie1;
	private RelativeLayout rlMovie2;
	private TextView ywids;
	private TextView tvMovie1;
	private TextView tvMovie2;
	private TextView tvMovie3;
	private RelativeLayout rlBirthday;
	private RelativeLayout rlPersonal;
	private TextView graduate;
	private TextView attCount;
	private TextView fenCount;
	private TextView auth;
	private TextView age;
	private TextView middle;
	private TextView rightTex;
	private TextView myStar;
	private TextView sign;
	private TextView like;
	private TextView like2;
	private TextView like3;
	private TextView qing;
	private TextView work;
	private TextView left;
	private View divi1;
	private View divi2;
	private View divi3;
	private TextView time;
	/**
	 * Current profile, null until a successful query or a returned edit; replaced wholesale by
	 * onResult and onActivityResult and read by click handlers.
	 */
	private UserInfo info;
	private RelativeLayout rlSign;
	private RelativeLayout rlLike;
	private RelativeLayout dynamic;
	private TextView tvBook;
	private TextView tvBook2;
	private TextView tvBook3;
	private TextView dyCount;
	private RelativeLayout rlBook;
	private RelativeLayout rlBook2;
	private RelativeLayout rlBook3;
	private RelativeLayout rlCity;
	private TextView tvCity;
	private TextView tvStar;
	private ImageView ivDy1;
	private ImageView ivDy2;
	private ImageView ivDy3;
	private ImageView ivDy4;
	private RelativeLayout rlMovie;
	private TextView tvMusic;
	private RelativeLayout rlCp;
	private RelativeLayout rlWp;
	private RelativeLayout rlSp;
	private TextView tvWplace;
	private TextView tvSplace;
	private TextView tvCplace;
	private TextView tvMus2;
	private TextView tvMus3;
	private RelativeLayout rlMus2;
	private RelativeLayout rlMus3;
	private View divBook1;
	private View divBook2;
	private View divBook3;
	private View divMus1;
	private View divMus2;
	private View divMus3;
	private View divBook;
	private View divMov;
	private View divMus;
	private RelativeLayout rlMusic;
	private LinearLayout llDir;
	/**
	 * Taken from the "type" extra, 0 when absent (as with lauch); it is sent with the profile
	 * query, and a value of 1 makes the send-message click update RotateDao for ywid.
	 */
	private int type;

	/**
	 * Target user's id from the "ywid" extra; comparing it with the stored "uid" decides between
	 * own-profile and other-profile layouts.
	 */
	private String ywid;
	private String cId;
	private int CODE_SET = 5;
	/**
	 * onActivityResult re-queries the profile for this request code whatever the result code is.
	 */
	private int CODE_OTHER = 7;
	/**
	 * Request code for ContactSetActivity; its RESULT_OK data carries "utype" handled in
	 * onActivityResult.
	 */
	private int CON_SET = 11;
	/**
	 * Two pager pages reused on every refresh: fg1 takes the first eight wall pictures and fg2 the
	 * rest.
	 */
	UserCenPicFragment fg1 = new UserCenPicFragment(false, "");
	UserCenPicFragment fg2 = new UserCenPicFragment(false, "");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_centre);
		super.onCreate(savedInstanceState);
		// initView must run first: it reads ywid from the intent and binds the views that
		// initUserInfo writes into.
		initView();
		initUserInfo();
	}

	private void initView() {
		divBook = findViewById(R.id.div_book);
		divMov = findViewById(R.id.div_mov);
		divMus = findViewById(R.id.div_music);
		ucAlph = findViewById(R.id.v_uc_alph);
		ivUcBg = (ImageView) findViewById(R.id.iv_uc_bg);
		rlPage = (RelativeLayout) findViewById(R.id.rl_view_page);
		ivIcon1 = (ImageView) findViewById(R.id.iv_icon1);
		ivIcon2 = (ImageView) findViewById(R.id.iv_icon2);
		// Intent extras are read here, before initUserInfo and requestData use ywid and type.
		ywid = getIntent().getStringExtra("ywid");
		type = getIntent().getIntExtra("type", 0);
		cId = getIntent().getStringExtra("cId");
		left = (TextView) findViewById(R.id.btn_bar_left);
		tvBook2 = (TextView) findViewById(R.id.tv_book2);
		tvBook3 = (TextView) findViewById(R.id.tv_book3);
		tvMus2 = (TextView) findViewById(R.id.tv_music2);
		tvMus3 = (TextView) findViewById(R.id.tv_music3);
		divBook1 = findViewById(R.id.div_book1);
		divBook2 = findViewById(R.id.div_book2);
		divBook3 = findViewById(R.id.div_book3);
		divMus1 = findViewById(R.id.div_music1);
		divMus2 = findViewById(R.id.div_music2);
		divMus3 = findViewById(R.id.div_music3);
		rlStar = (RelativeLayout) findViewById(R.id.rl_star);
		rlMus2 = (RelativeLayout) findViewById(R.id.rl_music2);
		rlMus2.setOnClickListener(this);
		rlMus3 = (RelativeLayout) findViewById(R.id.rl_music3);
		rlMus3.setOnClickListener(this);
		rlBook2 = (RelativeLayout) findViewById(R.id.rl_book2);
		rlBook2.setOnClickListener(this);
		rlBook3 = (RelativeLayout) findViewById(R.id.rl_book3);
		rlBook3.setOnClickListener(this);
		divi1 = findViewById(R.id.v_divi1);
		divi2 = findViewById(R.id.v_divi2);
		divi3 = findViewById(R.id.v_divi3);
		left.setOnClickListener(this);
		// The pager listener only touches ivIcon1 and ivIcon2, which are bound above, so the pager
		// can be set up before the remaining views.
		initVp();
		right = (ImageButton) findViewById(R.id.btn_bar_right);
		right.setOnClickListener(this);
		rightTex = (TextView) findViewById(R.id.btn_bar_right_txt);
		rightTex.setOnClickListener(this);
		sendMsg = (LinearLayout) findViewById(R.id.ll_send_msg);
		sendMsg.setOnClickListener(this);
		llDir = (LinearLayout) findViewById(R.id.ll_direc);
		addAttention = (LinearLayout) findViewById(R.id.ll_add_attention);
		addAttention.setOnClickListener(this);
		attCount = (TextView) findViewById(R.id.tv_att_count);
		middle = (TextView) findViewById(R.id.tv_top_bar_middle);
		age = (TextView) findViewById(R.id.tv_age);
		fenCount = (TextView) findViewById(R.id.tv_fen_count);
		myStar = (TextView) findViewById(R.id.tv_my_star);
		svip = (ImageView) findViewById(R.id.iv_vip_level);
		extra = findViewById(R.id.tv_extra);
		ywids = (TextView) findViewById(R.id.tv_ywid);
		auth = (TextView) findViewById(R.id.tv_auth_name);
		place = (TextView) findViewById(R.id.tv_work_place);
		keshi = (TextView) findViewById(R.id.tv_work_keshi);
		xueke = (TextView) findViewById(R.id.tv_graduate_xueke);
		rlPlace = (RelativeLayout) findViewById(R.id.rl_work_place);
		rlKeshi = (RelativeLayout) findViewById(R.id.rl_work_keshi);
		rlXue = (RelativeLayout) findViewById(R.id.rl_graduate_xueke);
		personal = (TextView) findViewById(R.id.tv_personal);
		rank = (TextView) findViewById(R.id.tv_rank);
		birthDay = (TextView) findViewById(R.id.tv_birthday);
		sign = (TextView) findViewById(R.id.tv_sign);
		like = (TextView) findViewById(R.id.tv_like);
		like2 = (TextView) findViewById(R.id.tv_like1);
		like3 = (TextView) findViewById(R.id.tv_like2);
		qing = (TextView) findViewById(R.id.tv_qing);
		work = (TextView) findViewById(R.id.tv_work);
		name = (TextView) findViewById(R.id.tv_name);
		graduate = (TextView) findViewById(R.id.tv_graduate);
		time = (TextView) findViewById(R.id.tv_time);
		rlSign = (RelativeLayout) findViewById(R.id.rl_sign);
		rlLike = (RelativeLayout) findViewById(R.id.rl_like);
		rlPersonal = (RelativeLayout) findViewById(R.id.rl_personal);
		rlQing = (RelativeLayout) findViewById(R.id.rl_qing);
		rlWork = (RelativeLayout) findViewById(R.id.rl_work);
		rlRank = (RelativeLayout) findViewById(R.id.rl_rank);
		rlName = (RelativeLayout) findViewById(R.id.rl_name);
		rlYwid = (RelativeLayout) findViewById(R.id.rl_ywid);
		rlGraduate = (RelativeLayout) findViewById(R.id.rl_graduate);
		rlTime = (RelativeLayout) findViewById(R.id.rl_time);
		rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		dyCount = (TextView) findViewById(R.id.tv_dy_count);
		ivDy1 = (ImageView) findViewById(R.id.iv_dy1);
		ivDy2 = (ImageView) findViewById(R.id.iv_dy2);
		ivDy3 = (ImageView) findViewById(R.id.iv_dy3);
		ivDy4 = (ImageView) findViewById(R.id.iv_dy4);
		rlMovie1 = (RelativeLayout) findViewById(R.id.rl_movie1);
		rlMovie2 = (RelativeLayout) findViewById(R.id.rl_movie2);
		rlCity = (RelativeLayout) findViewById(R.id.rl_city);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvStar = (TextView) findViewById(R.id.tv_star);
		rlBook = (RelativeLayout) findViewById(R.id.rl_book);
		tvBook = (TextView) findViewById(R.id.tv_book);
		rlMovie = (RelativeLayout) findViewById(R.id.rl_movie);
		tvMovie1 = (TextView) findViewById(R.id.tv_movie);
		tvMovie2 = (TextView) findViewById(R.id.tv_movie1);
		tvMovie3 = (TextView) findViewById(R.id.tv_movie2);
		rlMusic = (RelativeLayout) findViewById(R.id.rl_music);
		tvMusic = (TextView) findViewById(R.id.tv_music);
		rlWp = (RelativeLayout) findViewById(R.id.rl_wplace);
		tvWplace = (TextView) findViewById(R.id.tv_wplace);
		rlSp = (RelativeLayout) findViewById(R.id.rl_splace);
		tvSplace = (TextView) findViewById(R.id.tv_splace);
		rlCp = (RelativeLayout) findViewById(R.id.rl_cplace);
		tvCplace = (TextView) findViewById(R.id.tv_cplace);
		dynamic = (RelativeLayout) findViewById(R.id.rl_dynamic);
		dynamic.setOnClickListener(this);
		setTopBg();
	}

	/**
	 * Shows the default header picture and makes the header block a square as wide as the screen,
	 * e.g. 1080 px wide gives 1080 x 1080. If loading the picture runs out of memory, a plain
	 * colour is used instead; any other exception is ignored, leaving whatever part already
	 * succeeded.
	 */
	private void setTopBg() {
		RelativeLayout tpbg = (RelativeLayout) findViewById(R.id.rl_top_pic_bg);
		ivUcBg = (ImageView) findViewById(R.id.iv_uc_bg);
		try{
			ivUcBg.setImageResource(R.drawable.xiaoguo_bg1);
			int w = getScreenPixel().widthPixels;
			// LinearLayout params are used here, matching the kind of parent this header block is
			// placed in.
			tpbg.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		} catch (OutOfMemoryError e) {
			ivUcBg.setBackgroundColor(Color.parseColor("#E8E3E7"));
		} catch (Exception e) {
		}
	}

	/**
	 * The adapter starts with an empty page list; pages appear only once setVpData fills
	 * mFragments and calls notifyDataSetChanged.
	 */
	private void initVp() {
		vp = (ViewPager) findViewById(R.id.vp_pic);
		mFragments = new ArrayList<BaseFragment>();
		vadapter = new UserCenVpAdapter(getSupportFragmentManager(), mFragments);
		vp.setAdapter(vadapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// There are at most two pages, so page 0 gets one icon arrangement and any other
				// position the swapped one.
				if (position == 0) {
					ivIcon1.setImageResource(R.drawable.uc_vp_lf);
					ivIcon2.setImageResource(R.drawable.uc_vp_ri);
				} else {
					ivIcon1.setImageResource(R.drawable.uc_vp_ri);
					ivIcon2.setImageResource(R.drawable.uc_vp_lf);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Only "ywid" is put in the intent, so a screen opened this way has type 0 and no "cId".
	 */
	public static void lauch(Context context, String ywid) {
		Intent intent = new Intent(context, UserCentreActivity.class);
		intent.putExtra("ywid", ywid);
		context.startActivity(intent);
	}

	/**
	 * Payload is the logged-in uid (empty when none is stored) followed by the target ywid, each
	 * written with PFOutPutStream.writeString in that order; the reply comes back to onResult as
	 * "addAtt.action".
	 */
	private void requestAddAttention() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(ywid));
			new AddAttentionServer(this, baos.toByteArray(), "addAtt.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only a code of "1" is treated as success for either action; other codes are ignored
		// apart from dismissing the query dialog.
		if ("addAtt.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				// The server returns the new relation code as a string, which is stored on info
				// first so the Friend built below carries the updated value.
				String real = (String) result.result;
				if (info != null) {
					info.setContacts(real);
				}
				if (info != null && "Y".equals(real)) {
					// The counter lives under the key uid + "cc", e.g. uid "42" uses "42cc"; a
					// stored 3 becomes 2, and a missing key starts from 0 and becomes -1 since the
					// value is not clamped.
					int conCount = sp.getInt(sp.getString("uid", "") + "cc", 0);
					conCount--;
					sp.edit().putInt(sp.getString("uid", "") + "cc", conCount)
							.commit();
					// Relation "Y" is announced on "ctchange" with type 1, while "G" below goes on
					// "attchange" with type 2; both send a Friend copied from info.
					Intent intent = new Intent("ctchange");
					Friend f = new Friend();
					f.setYwid(info.getYwid());
					f.setContacts(info.getContacts());
					f.setHeadpic(info.getHeadpic());
					f.setNikename(info.getNikename());
					f.setSign(info.getSign());
					f.setIsDv(info.getV());
					intent.putExtra("type", 1);
					intent.putExtra("data", f);
					sendBroadcast(intent);
				} else if (info != null && "G".equals(real)) {
					Intent intent = new Intent("attchange");
					intent.putExtra("type", 2);
					Friend f = new Friend();
					f.setYwid(info.getYwid());
					f.setContacts(info.getContacts());
					f.setHeadpic(info.getHeadpic());
					f.setNikename(info.getNikename());
					f.setSign(info.getSign());
					f.setIsDv(info.getV());
					intent.putExtra("data", f);
					sendBroadcast(intent);
				}
			}
		} else if ("queryUinfo_4.action".equals(result.action)) {
			// Dismissed before checking the code, pairing with mShowDialog in requestData whether
			// the query succeeded or not.
			mDismissDialog();
			if ("1".equals(result.code)) {
				info = (UserInfo) result.result;
				if (info != null) {
					setUserInfo(info);
				}
			}
		}
	}

	/**
	 * Updates counts, relation buttons and the sex/age badge from a UserInfo. Relation "Y" or "G"
	 * shows only send-message; otherwise the user's own profile hides both buttons and anyone
	 * else's shows both.
	 */
	public void result(UserInfo user) {
		if (user != null) {
			attCount.setText(user.getGancount());
			fenCount.setText(user.getFanscount());
			if (user.getContacts().equals("Y")
					|| user.getContacts().equals("G")) {
				sendMsg.setVisibility(View.VISIBLE);
				addAttention.setVisibility(View.GONE);
			} else {
				if (sp.getString("uid", "").equals(ywid)) {
					sendMsg.setVisibility(View.GONE);
					addAttention.setVisibility(View.GONE);
				} else {
					sendMsg.setVisibility(View.VISIBLE);
					addAttention.setVisibility(View.VISIBLE);
				}
			}
			final String sexs = user.getSex();
			setSexIcon(sexs);
			age.setText(user.getAge());
		}

	}

	/**
	 * Code "1" gets the women icon and background; "0" and every other value, including null, get
	 * the men style. Bounds are set by hand because setCompoundDrawables draws with the drawable's
	 * current bounds.
	 */
	private void setSexIcon(final String sexs) {
		if ("0".equals(sexs)) {
			Drawable dr = getResources().getDrawable(R.drawable.sex_mant);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			age.setCompoundDrawables(dr, null, null, null);
			age.setBackgroundResource(R.drawable.age_bg_man);
		} else if ("1".equals(sexs)) {
			Drawable dr = getResources().getDrawable(R.drawable.sex_women);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			age.setCompoundDrawables(dr, null, null, null);
			age.setBackgroundResource(R.drawable.age_bg_woman);
		} else {
			Drawable dr = getResources().getDrawable(R.drawable.sex_mant);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			age.setCompoundDrawables(dr, null, null, null);
			age.setBackgroundResource(R.drawable.age_bg_man);
		}
		
	}

	/**
	 * Shows the progress dialog, then sends the stored uid followed by ywid, plus type, as
	 * "queryUinfo_4.action"; onResult dismisses the dialog when the reply arrives.
	 */
	private void requestData() {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(ywid));
			new UserInfoServer(this, baos.toByteArray(),
					"queryUinfo_4.action", this, type).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For the user's own profile, cached preference values fill the counters, buttons and badge at
	 * once so they show before the network reply; for other users those views stay as laid out.
	 * The full query is sent in both cases.
	 */
	private void initUserInfo() {
		String uid = sp.getString("uid", "");
		if (uid.equals(ywid)) {
			String guan = sp.getString("guancount", "");
			attCount.setText(guan);
			String fen = sp.getString("fencount", "");
			fenCount.setText(fen);
			String contac = sp.getString("contactor", "");
			if ("Y".equals(contac) || "G".equals(contac)) {
				sendMsg.setVisibility(View.VISIBLE);
				addAttention.setVisibility(View.GONE);
			} else {
				if (sp.getString("uid", "").equals(ywid)) {
					sendMsg.setVisibility(View.GONE);
					addAttention.setVisibility(View.GONE);
				} else {
					sendMsg.setVisibility(View.VISIBLE);
					addAttention.setVisibility(View.VISIBLE);
				}
			}
			final String sexs = sp.getString("sex", "");
			setSexIcon(sexs);
			age.setText(sp.getString("age", ""));
		}
		requestData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 33 is the request code passed to UserCentreEditActivity.lauch from the edit text button;
		// an edited UserInfo under "data" replaces info and redraws the screen.
		if (requestCode == 33 && resultCode == RESULT_OK) {
			if (data != null) {
				UserInfo mInfo = (UserInfo) data.getSerializableExtra("data");
				if (mInfo != null) {
					info = mInfo;
					setUserInfo(info);
				}
			}
		} else if (requestCode == CON_SET && resultCode == RESULT_OK) {
			// "utype" 1 and 2 set the relation to "M" and "F" and show the follow button again; 3
			// carries a new display name.
			int type = data.getIntExtra("utype", 1);
			if (type == 1) {
				addAttention.setVisibility(View.VISIBLE);
				if (info != null) {
					info.setContacts("M");
				}
			} else if (type == 2) {
				if (info != null) {
					info.setContacts("F");
				}
				addAttention.setVisibility(View.VISIBLE);
			} else if (type == 3) {
				String name = data.getStringExtra("name").trim();
				// A name that is empty after trimming falls back to info's note name; if info is
				// null the title is left unchanged.
				if (TextUtils.isEmpty(name)) {
					if (info != null) {
						middle.setText(info.getNotename());
					}
				} else {
					middle.setText(name);
				}
			}
		} else if (requestCode == CODE_OTHER) {
			requestData();
		}
		// The base class sees every result after this screen has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These are static collections shared with other screens; destroying this one resets the
		// picture count to 0 and empties Bimp.drr.
		BaseApplication.picCount = 0;
		Bimp.drr.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause called in pairs to time the page session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Draws a full profile: background, auth label, overlay and photo-strip sizes, pager pages,
	 * the own/other row sets, then the shared fields and finally result() for counters and
	 * buttons. Server values overwrite any cached ones shown by initUserInfo.
	 */
	private void setUserInfo(final UserInfo info) {
		UniversalImageUtil.mDisplay(info.getHomebg(), this, ivUcBg,
				R.drawable.xiaoguo_bg1);
		setAuth(info.getUtypes());
		int swidth = getScreenPixel().widthPixels;
		// The overlay is a quarter of the screen width plus AllUtils.dip2px(this, 20f); with width
		// 1080 and that call returning 60 it is 270 + 60 = 330 px tall.
		RelativeLayout.LayoutParams lpu = new RelativeLayout.LayoutParams(swidth, getScreenPixel().widthPixels / 4
				+ AllUtils.dip2px(this, 20f));
		lpu.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ucAlph.setLayoutParams(lpu);
		// Up to four wall pictures get one row, (width - 60) / 4, e.g. (1080 - 60) / 4 = 255; any
		// count above four gets (width - 60) / 2 + 12 = 522 at that width. Each case uses the same
		// bottom margin.
		if (info.getWallcount() <= 4) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(swidth, (swidth - 60) / 4);
			lp.bottomMargin = AllUtils.dip2px(this, 20f);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlPage.setLayoutParams(lp);
		} else if (info.getWallcount() > 4 && info.getWallcount() <= 8) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(swidth, (swidth - 60) / 2 + 12);
			lp.bottomMargin = AllUtils.dip2px(this, 20f);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlPage.setLayoutParams(lp);
		} else if (info.getWallcount() > 8 && info.getWallcount() <= 12) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(swidth, (swidth - 60) / 2 + 12);
			lp.bottomMargin = AllUtils.dip2px(this, 20f);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlPage.setLayoutParams(lp);
		} else if (info.getWallcount() > 12) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(swidth, (swidth - 60) / 2 + 12);
			lp.bottomMargin = AllUtils.dip2px(this, 20f);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlPage.setLayoutParams(lp);
		}
		// Pager pages are rebuilt on every redraw; setVpData clears the old pages first.
		setVpData(info);
		// Own profile shows the text edit button and hides the image button, the extra view and
		// the dynamic entry; another user's profile does the reverse.
		if (sp.getString("uid", "").equals(info.getYwid())) {
			// 自己
			dynamic.setVisibility(View.GONE);
			rightTex.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			extra.setVisibility(View.GONE);
			AllUtils.isEmptyVisibleOther(info.getTitle(), rlRank, rank);
			AllUtils.isEmptyVisibleOther(info.getCompany(), rlPlace, place);
			AllUtils.isEmptyVisibleOther(info.getDepart(), rlKeshi, keshi);
			AllUtils.isEmptyVisibleOther(info.getTruename(), rlName, name);
			AllUtils.isEmptyVisibleOther(info.getBirthday(), rlBirthday,
					birthDay);
			AllUtils.isEmptyVisibleOther(info.getSchool(), rlGraduate,
					graduate);
			AllUtils.isEmptyVisibleOther(info.getSpecialty(), rlXue, xueke);
			AllUtils.isEmptyVisibleOther(info.getCtimeStr(), rlTime, time);
			AllUtils.setIcon(info.getDynum(), info.getDypic(), dynamic,
					dyCount, ivDy1, ivDy2, ivDy3, ivDy4);
			AllUtils.setMovie(info.getMos(), tvMovie1, tvMovie2, tvMovie3,
					rlMovie, rlMovie1, rlMovie2, divi1, divi2, divi3, divMov);
			AllUtils.setMovie(info.getBks(), tvBook, tvBook2, tvBook3, rlBook,
					rlBook2, rlBook3, divBook1, divBook2, divBook3, divBook);
			AllUtils.setMovie(info.getMus(), tvMusic, tvMus2, tvMus3, rlMusic,
					rlMus2, rlMus3, divMus1, divMus2, divMus3, divMus);
			AllUtils.isEmptyVisibleOther(info.getWaddr(), rlWp, tvWplace);
			AllUtils.isEmptyVisibleOther(info.getLaddr(), rlSp, tvSplace);
			AllUtils.isEmptyVisibleOther(info.getLocal(), rlCp, tvCplace);

			AllUtils.isEmptyVisibleOther(info.getCity(), rlCity, tvCity);
			AllUtils.setStar(info.getLevel(), tvStar, this, rlStar);
		} else {
			extra.setVisibility(View.VISIBLE);
			rightTex.setVisibility(View.GONE);
			right.setVisibility(View.VISIBLE);
			dynamic.setVisibility(View.VISIBLE);
			AllUtils.isEmptyVisibleOther(info.getTitle(), rlRank, rank);
			AllUtils.isEmptyVisibleOther(info.getCompany(), rlPlace, place);
			AllUtils.isEmptyVisibleOther(info.getDepart(), rlKeshi, keshi);
			AllUtils.isEmptyVisibleOther(info.getTruename(), rlName, name);
			AllUtils.isEmptyVisibleOther(info.getBirthday(), rlBirthday,
					birthDay);
			AllUtils.isEmptyVisibleOther(info.getSchool(), rlGraduate,
					graduate);
			AllUtils.isEmptyVisibleOther(info.getSpecialty(), rlXue, xueke);
			AllUtils.isEmptyVisibleOther(info.getCtimeStr(), rlTime, time);
			AllUtils.isEmptyVisibleOther(info.getMus(), rlMusic, tvMusic);
			AllUtils.setMovie(info.getBks(), tvBook, tvBook2, tvBook3, rlBook,
					rlBook2, rlBook3, divBook1, divBook2, divBook3, divBook);
			AllUtils.setMovie(info.getMus(), tvMusic, tvMus2, tvMus3, rlMusic,
					rlMus2, rlMus3, divMus1, divMus2, divMus3, divMus);
			AllUtils.isEmptyVisibleOther(info.getWaddr(), rlWp, tvWplace);
			AllUtils.isEmptyVisibleOther(info.getLaddr(), rlSp, tvSplace);
			AllUtils.isEmptyVisibleOther(info.getLocal(), rlCp, tvCplace);
			AllUtils.setIcon(info.getDynum(), info.getDypic(), dynamic,
					dyCount, ivDy1, ivDy2, ivDy3, ivDy4);
			AllUtils.setMovie(info.getMos(), tvMovie1, tvMovie2, tvMovie3,
					rlMovie, rlMovie1, rlMovie2, divi1, divi2, divi3, divMov);
			AllUtils.isEmptyVisibleOther(info.getCity(), rlCity, tvCity);
			AllUtils.setStar(info.getLevel(), tvStar, this, rlStar);
		}
		// Everything from here runs for both layouts.
		myStar.setText(info.getStar());
		// Any non-zero svip value shows the badge.
		if (info.getSvip() == 0) {
			svip.setVisibility(View.GONE);
		} else {
			svip.setVisibility(View.VISIBLE);
		}
		// The note name wins over the nickname when present, e.g. note "" and nickname "Ann" gives
		// "Ann".
		middle.setText(TextUtils.isEmpty(info.getNotename()) ? info
				.getNikename() : info.getNotename());
		time.setText(info.getCtimeStr());
		AllUtils.isEmptyVisibleOther(info.getSign(), rlSign, sign);
		AllUtils.setHobby(info.getHobbies(), like, like2, like3, rlLike, 0);
		AllUtils.isEmptyVisibleOther(info.getUsername(), rlYwid, ywids);
		AllUtils.isEmptyVisibleOther(info.getSummary(), rlPersonal, personal);
		setMarr(info);
		AllUtils.isEmptyVisibleOther(info.getJobs(), rlWork, work);
		result(info);
	}

	/**
	 * Four marriage codes map to fixed labels; any other value, including null, leaves the label's
	 * existing text.
	 */
	private void setMarr(UserInfo info) {
		if ("Y".equals(info.getMarried())) {
			qing.setText("已婚");
		} else if ("N".equals(info.getMarried())) {
			qing.setText("单身");
		} else if ("L".equals(info.getMarried())) {
			qing.setText("恋爱中");
		} else if ("B".equals(info.getMarried())) {
			qing.setText("保密");
		}
	}

	/**
	 * With more than 8 pictures the comma list is split into two pages: indices 0 to 7 go to fg1
	 * and the rest to fg2. For ten pictures "a,...,j", fg1 gets "a,b,c,d,e,f,g,h" and fg2 "i,j",
	 * with no comma after the last entry of each page. Otherwise fg1 gets the whole string and the
	 * page indicator is hidden.
	 */
	private void setVpData(UserInfo info) {
		mFragments.clear();
		if (info.getWallcount() > 8) {
			StringBuilder sb = new StringBuilder();
			String[] arr = info.getWallpic().split(",");
			for (int i = 0; i < arr.length; i++) {
				// If the list has exactly 8 entries, index 7 is also the last, so only fg1 is
				// added and the pager has one page while the indicator is still shown.
				if (i != 7 && i != arr.length - 1) {
					sb.append(arr[i] + ",");
				} else {
					sb.append(arr[i]);
				}
				if (i == 7) {
					fg1.setmPath(sb.toString().trim());
					mFragments.add(fg1);
					// A fresh builder starts the second page so fg2 holds only entries from index
					// 8 on.
					sb = new StringBuilder();
				} else if (i == arr.length - 1) {
					fg2.setmPath(sb.toString().trim());
					mFragments.add(fg2);
				}
			}
			llDir.setVisibility(View.VISIBLE);
		} else {
			fg1.setmPath(info.getWallpic());
			mFragments.add(fg1);
			llDir.setVisibility(View.GONE);
		}
		vadapter.notifyDataSetChanged();
	}

	/**
	 * Four user-type codes map to fixed labels; any other value leaves the auth text unchanged.
	 */
	private void setAuth(String utypes) {
		if ("D".equals(utypes)) {
			auth.setText("已认证医生");
		} else if ("H".equals(utypes)) {
			auth.setText("已认证护士");
		} else if ("S".equals(utypes)) {
			auth.setText("已认证学生");
		} else if ("P".equals(utypes)) {
			auth.setText("未认证");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bar_left:
			finish();
			break;
		case R.id.btn_bar_right:
			// Opens contact settings for CON_SET, passing the note name as "toname", or ywid when
			// the profile has not loaded yet.
			if (AllUtils.isLogin(this)) {
				Intent conset = new Intent(this, ContactSetActivity.class);
				conset.putExtra("ywid", ywid);
				conset.putExtra("toname",
						info == null ? ywid : info.getNotename());
				conset.putExtra("content", info);
				startActivityForResult(conset, CON_SET);
			}
			break;
		case R.id.ll_send_msg:
			if (AllUtils.isLogin(this)) {
				// Nothing happens until the profile is loaded; the chat screen receives relation,
				// reject and sound settings from info and a new empty Conversation.
				if (info != null) {
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("fromid", sp.getString("uid", ""));
					intent.putExtra("toid", ywid);
					Conversation c = new Conversation();
					intent.putExtra("conversation", c);
					intent.putExtra("toname",
							info == null ? "" : info.getNotename());
					intent.putExtra("action", "msg");
					intent.putExtra("tourl", info.getHeadpic());
					intent.putExtra("relation", info.getContacts());
					intent.putExtra("reject", info.getReject());
					intent.putExtra("sound", info.getSound());
					// Screens opened with type 1 mark this user in RotateDao before the chat
					// starts.
					if (type == 1) {
						new RotateDao(this).updataRotateUser(ywid, 1);
					}
					startActivity(intent);
				}
			}
			break;
		case R.id.rl_dynamic:
			if (info != null) {
				Intent intent = new Intent(this, TaDynamicActivity.class);
				intent.putExtra("ywid", info.getYwid());
				startActivity(intent);
			}
			break;
		case R.id.btn_bar_right_txt:
			// Not gated on login; the request code 33 is matched in onActivityResult to receive
			// the edited profile.
			UserCentreEditActivity.lauch(this, ywid, info, 33);
			break;
		case R.id.ll_add_attention:
			if (AllUtils.isLogin(this)) {
				// The button is hidden at once, even when info is null and no request is sent; it
				// reappears only through the contact-settings result or a redraw.
				addAttention.setVisibility(View.GONE);
				if (info != null) {
					requestAddAttention();
				}
			}
			break;
		}
	}
}
