/*
 * Shows and edits a user's profile screen: it takes a user id and an optional UserInfo from the
 * launching Intent, fills the views from it, or fetches it from the server when none was passed.
 * Tapping a row opens an editor activity for one field; onActivityResult writes the returned value
 * into both the view and the shared info object. Uploads of the avatar and the background image,
 * fetches, and deletions of book, movie or music entries are sent as byte payloads to server
 * tasks, which call back into onResult on this activity. Leaving the screen returns the edited
 * info to the caller as the result.
 */
package com.galberix.jdyg.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.UserCenVpAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.my.activities.UcJobActivity;
import com.galberix.jdyg.my.activities.UcLabActivity;
import com.galberix.jdyg.my.fragments.UserCenPicFragment;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.UpdataInfoServer;
import com.galberix.jdyg.server.UpdateHeadServer;
import com.galberix.jdyg.server.UploadUcBgServer;
import com.galberix.jdyg.server.UserInfoServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.http.YebanDialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserCentreEditActivity extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder {

	/**
	 * Request codes are told apart in onActivityResult. CODE_PIC, CODE_PIC_BG, CODE_SET and CODE_OTHER are
	 * handled there, and the literal 101 is checked alongside them.
	 */
	private int CODE_PIC = 99;
	private int CODE_PIC_BG = 88;
	public final int CODE_ENLA_RESULT = 2;
	private RelativeLayout rlMus2, rlBook3, rlBook2, rlMovie1, rlMovie2, rlMus3 ;
	private RelativeLayout rlBook, rlMovie, rlMusic, rlNickename, rlBirthday,
			rlGraduate, rlXue, rlYwid, rlName, rlRank, rlPlace, rlKeshi,
			rlLike, rlSign, rlCity;
	private RelativeLayout rlwp, rlsp, rlcp, rlQing, rlWork, rlPersonal;

	private RelativeLayout rlPage;
	private ViewPager vp;
	private UserCenVpAdapter vadapter;

	private TextView ywids, place, keshi, xueke, like2, like3;
	private TextView nickName, middle, tvWplace, tvSplace, tvCplace, tvCity;
	private TextView sign, like, work, name, personal, rank, relation,
			graduate, qing, birthDay;
	private TextView tvBook, tvMovie1, tvMovie2, tvMovie3, tvMusic, left,
			tvBook2, tvBook3, tvMus2, tvMus3;
	private View ucAlph, divMus2, divMus3;
	private View divBook2, divBook3, divMus1;
	private View divi2, divi3, divi1;
	private View divBook1;
	private ImageView ivIcon1, ivIcon2;
	private TextView rightTex;

	/**
	 * Id of the profile being edited, read from the "ywid" extra; used in fetch and update
	 * payloads and passed on to every editor screen.
	 */
	private String ywid;
	/**
	 * Profile shown and edited here; null until the "data" extra or a queryUinfo_4.action response
	 * supplies one, which is why most click cases check it first.
	 */
	public UserInfo info;
	private int CODE_SET = 5;
	private int CODE_OTHER = 7;
	private ImageView upBg, ivUcBg;
	private LinearLayout llDir;
	
	/**
	 * Placeholder texts an empty movie, music or book slot shows; mosClick compares a slot's text
	 * with these to tell an empty slot from a filled one.
	 */
	private String MOS_LIKE="添加感兴趣的电影";
	private String MUS_LIKE="添加感兴趣的音乐";
	private String BKS_LIKE="添加感兴趣的书籍";

	private List<BaseFragment> mFragments;
	/**
	 * Two picture-wall fragments, created once and reused by setVpData, which only changes their
	 * paths and re-adds them to the adapter list.
	 */
	UserCenPicFragment fg1 = new UserCenPicFragment(true, ""), fg2 = new UserCenPicFragment(
			true, "");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The layout is set before initView runs because initView looks up every view by id from
		// it.
		setContentView(R.layout.user_centre_edit);
		super.onCreate(savedInstanceState);

		// initView must come first: it reads the Intent extras that initUserInfo checks, and it
		// looks up the views and adapter that setUserInfo writes to.
		initView();
		initUserInfo();
	}

	// 初始化控件Controls
	private void initView() {
		// Both extras can be absent: the Context launcher passes only "ywid", so info stays null
		// and initUserInfo falls back to a server fetch.
		ywid = getIntent().getStringExtra("ywid");
		info = (UserInfo) getIntent().getSerializableExtra("data");
		initViewPage();
		ucAlph = findViewById(R.id.v_uc_alph);
		upBg = (ImageView) findViewById(R.id.iv_up_bg);
		upBg.setOnClickListener(this);
		rlPage = (RelativeLayout) findViewById(R.id.rl_view_page);
		ivIcon1 = (ImageView) findViewById(R.id.iv_icon1);
		ivIcon2 = (ImageView) findViewById(R.id.iv_icon2);
		left = (TextView) findViewById(R.id.btn_bar_left);
		left.setOnClickListener(this);
		rightTex = (TextView) findViewById(R.id.btn_bar_right_txt);
		rightTex.setOnClickListener(this);
		middle = (TextView) findViewById(R.id.tv_top_bar_middle);
		ywids = (TextView) findViewById(R.id.tv_ywid);
		place = (TextView) findViewById(R.id.tv_work_place);
		keshi = (TextView) findViewById(R.id.tv_work_keshi);
		xueke = (TextView) findViewById(R.id.tv_graduate_xueke);

		llDir = (LinearLayout) findViewById(R.id.ll_direc);
		divBook1 = findViewById(R.id.div_book1);
		divBook2 = findViewById(R.id.div_book2);
		divBook3 = findViewById(R.id.div_book3);
		divMus1 = findViewById(R.id.div_music1);
		divMus2 = findViewById(R.id.div_music2);
		divMus3 = findViewById(R.id.div_music3);

		tvBook2 = (TextView) findViewById(R.id.tv_book2);
		tvBook3 = (TextView) findViewById(R.id.tv_book3);

		tvMus2 = (TextView) findViewById(R.id.tv_music2);
		tvMus3 = (TextView) findViewById(R.id.tv_music3);

		rlMus2 = (RelativeLayout) findViewById(R.id.rl_music2);
		rlMus2.setOnClickListener(this);
		rlMus3 = (RelativeLayout) findViewById(R.id.rl_music3);
		rlMus3.setOnClickListener(this);
		findViewById(R.id.rl_album).setOnClickListener(this);

		rlBook2 = (RelativeLayout) findViewById(R.id.rl_book2);
		rlBook2.setOnClickListener(this);
		rlBook3 = (RelativeLayout) findViewById(R.id.rl_book3);
		rlBook3.setOnClickListener(this);
		divi1 = findViewById(R.id.v_divi1);
		divi2 = findViewById(R.id.v_divi2);
		divi3 = findViewById(R.id.v_divi3);

		rlMovie1 = (RelativeLayout) findViewById(R.id.rl_movie1);
		rlMovie1.setOnClickListener(this);
		rlMovie2 = (RelativeLayout) findViewById(R.id.rl_movie2);
		rlMovie2.setOnClickListener(this);

		rlPlace = (RelativeLayout) findViewById(R.id.rl_work_place);
		rlPlace.setOnClickListener(this);
		rlKeshi = (RelativeLayout) findViewById(R.id.rl_work_keshi);
		rlKeshi.setOnClickListener(this);
		rlXue = (RelativeLayout) findViewById(R.id.rl_graduate_xueke);
		rlXue.setOnClickListener(this);

		personal = (TextView) findViewById(R.id.tv_personal);

		rank = (TextView) findViewById(R.id.tv_rank);
		birthDay = (TextView) findViewById(R.id.tv_birthday);
		nickName = (TextView) findViewById(R.id.tv_nick_name);
		sign = (TextView) findViewById(R.id.tv_sign);
		like = (TextView) findViewById(R.id.tv_like);
		like2 = (TextView) findViewById(R.id.tv_like1);
		like3 = (TextView) findViewById(R.id.tv_like2);
		qing = (TextView) findViewById(R.id.tv_qing);
		work = (TextView) findViewById(R.id.tv_work);
		name = (TextView) findViewById(R.id.tv_name);
		relation = (TextView) findViewById(R.id.tv_relation);
		graduate = (TextView) findViewById(R.id.tv_graduate);

		rlCity = (RelativeLayout) findViewById(R.id.rl_city);
		rlCity.setOnClickListener(this);
		tvCity = (TextView) findViewById(R.id.tv_city);

		rlSign = (RelativeLayout) findViewById(R.id.rl_sign);
		rlSign.setOnClickListener(this);
		rlLike = (RelativeLayout) findViewById(R.id.rl_like);
		rlLike.setOnClickListener(this);
		rlPersonal = (RelativeLayout) findViewById(R.id.rl_personal);
		rlPersonal.setOnClickListener(this);
		rlQing = (RelativeLayout) findViewById(R.id.rl_qing);
		rlQing.setOnClickListener(this);
		rlWork = (RelativeLayout) findViewById(R.id.rl_work);
		rlWork.setOnClickListener(this);
		rlRank = (RelativeLayout) findViewById(R.id.rl_rank);
		rlRank.setOnClickListener(this);
		rlName = (RelativeLayout) findViewById(R.id.rl_name);
		rlName.setOnClickListener(this);
		rlYwid = (RelativeLayout) findViewById(R.id.rl_ywid);
		rlYwid.setOnClickListener(this);
		rlGraduate = (RelativeLayout) findViewById(R.id.rl_graduate);
		rlGraduate.setOnClickListener(this);
		rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rlBirthday.setOnClickListener(this);
		rlNickename = (RelativeLayout) findViewById(R.id.rl_nick_name);
		rlNickename.setOnClickListener(this);

		rlBook = (RelativeLayout) findViewById(R.id.rl_book);
		rlBook.setOnClickListener(this);
		rlMovie = (RelativeLayout) findViewById(R.id.rl_movie);
		rlMovie.setOnClickListener(this);
		rlMusic = (RelativeLayout) findViewById(R.id.rl_music);
		rlMusic.setOnClickListener(this);
		rlwp = (RelativeLayout) findViewById(R.id.rl_wplace);
		rlwp.setOnClickListener(this);
		rlsp = (RelativeLayout) findViewById(R.id.rl_splace);
		rlsp.setOnClickListener(this);
		rlcp = (RelativeLayout) findViewById(R.id.rl_cplace);
		rlcp.setOnClickListener(this);
		tvBook = (TextView) findViewById(R.id.tv_book);
		tvMovie1 = (TextView) findViewById(R.id.tv_movie);
		tvMovie2 = (TextView) findViewById(R.id.tv_movie1);
		tvMovie3 = (TextView) findViewById(R.id.tv_movie2);
		tvMusic = (TextView) findViewById(R.id.tv_music);
		tvWplace = (TextView) findViewById(R.id.tv_wplace);
		tvSplace = (TextView) findViewById(R.id.tv_splace);
		tvCplace = (TextView) findViewById(R.id.tv_cplace);

		setTopBg();
	}

	/**
	 * Gives the header the default background image and sizes its container to the screen width in
	 * both directions. If decoding the image runs out of memory, a plain background colour is used
	 * instead; any other exception is ignored.
	 */
	private void setTopBg() {
		final RelativeLayout tpbg = (RelativeLayout) findViewById(R.id.rl_top_pic_bg);
		ivUcBg = (ImageView) findViewById(R.id.iv_uc_bg);
		try {
			ivUcBg.setImageResource(R.drawable.xiaoguo_bg1);
			int w = getScreenPixel().widthPixels;
			tpbg.setLayoutParams(new LinearLayout.LayoutParams(w, w / 1));
		} catch (OutOfMemoryError e) {
			ivUcBg.setBackgroundColor(Color.parseColor("#E8E3E7"));
		} catch (Exception e) {
		}
	}

	/**
	 * Creates the picture pager over the shared mFragments list that setVpData fills later. The
	 * two indicator icons swap images so that the one matching the selected page stands out: page
	 * 0 gets one pair and every later page gets the reversed pair.
	 */
	private void initViewPage() {
		vp = (ViewPager) findViewById(R.id.vp_pic);
		mFragments = new ArrayList<BaseFragment>();
		vadapter = new UserCenVpAdapter(getSupportFragmentManager(), mFragments);
		vp.setAdapter(vadapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					ivIcon1.setImageResource(R.drawable.uc_vp_lf);
					ivIcon2.setImageResource(R.drawable.uc_vp_ri);
				} else {
					ivIcon1.setImageResource(R.drawable.uc_vp_ri);
					ivIcon2.setImageResource(R.drawable.uc_vp_lf);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Splits the comma-separated wall picture list across at most two pages. Fewer than eight
	 * pictures go to fg1 alone, and the direction row is hidden. Otherwise the first eight go to
	 * fg1 and the rest to fg2. Example with ten paths p0..p9: indexes 0 to 6 append "pN,", index 7
	 * appends p7 and closes fg1 as "p0,...,p7", index 8 appends "p8,", index 9 appends p9, and
	 * index 10 (arr.length) gives fg2 "p8,p9".
	 */
	private void setVpData(UserInfo info) {
		mFragments.clear();
		if (info.getWallcount() < 8) {
			fg1.setmPath(info.getWallpic());
			mFragments.add(fg1);
			llDir.setVisibility(View.GONE);
		} else {
			llDir.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			String[] arr = info.getWallpic().split(",");
			// The loop runs one step past the last index so that the step where i equals
			// arr.length can hand the remainder to fg2; the i < arr.length - 1 guard keeps that
			// extra step from reading the array.
			for (int i = 0; i < arr.length + 1; i++) {
				if (i == arr.length - 1 || i == 7) {
					sb.append(arr[i]);
				} else {
					if (i < arr.length - 1) {
						sb.append(arr[i] + ",");
					}
				}
				if (i == 7) {
					fg1.setmPath(sb.toString().trim());
					mFragments.add(fg1);
					sb = new StringBuilder();
				} else if (i == arr.length) {
					fg2.setmPath(sb.toString().trim());
					mFragments.add(fg2);
				}
			}
		}
		// The adapter reads mFragments directly, so it has to be told after the list is rebuilt.
		vadapter.notifyDataSetChanged();
	}

	/**
	 * Launches without profile data, so the new screen fetches the profile itself and its result
	 * is not delivered to the caller.
	 */
	public static void lauch(final Context contet, String ywid) {
		Intent intent = new Intent(contet, UserCentreEditActivity.class);
		intent.putExtra("ywid", ywid);
		contet.startActivity(intent);
	}

	/**
	 * Launches with preloaded profile data for a result; FinishByData later returns the edited
	 * UserInfo under "data" with RESULT_OK.
	 */
	public static void lauch(Activity act, String ywid, UserInfo info, int code) {
		Intent intent = new Intent(act, UserCentreEditActivity.class);
		intent.putExtra("ywid", ywid);
		intent.putExtra("data", info);
		act.startActivityForResult(intent, code);
	}

	@Override
	public void onFailure() {

	}

	/**
	 * Single callback for every server task this screen starts, told apart by result.action; each
	 * branch acts only when result.code is "1". The progress dialog opened by the request methods
	 * is dismissed first.
	 */
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		mDismissDialog();
		if ("addAtt.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				String real = (String) result.result;
				info.setContacts(real);
				if (info != null && "Y".equals(real)) {
					// A result of "Y" lowers a per-user counter stored under the uid followed by
					// "cc", then broadcasts "ctchange" with type 1 and a Friend built from info; a
					// result of "G" broadcasts "attchange" with type 2 and the same Friend fields.
					int conCount = sp.getInt(sp.getString("uid", "") + "cc", 0);
					conCount--;
					sp.edit()
							.putInt(sp.getString("uid", "") + "cc", conCount)
							.commit();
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
		} else if ("uploadheadpic.action".equals(result.action)) {
			// A new avatar URL is stored in info and in preferences under "url", shown in iv_head,
			// and announced with REFRESH_USER_INFO so other screens reload the user.
			if ("1".equals(result.code)) {
				String path = (String) result.result;
				info.setHeadpic(path);
				sp.edit().putString("url", path).commit();
				UniversalImageUtil.mDisplay(path, (ImageView) findViewById(R.id.iv_head), BaseApplication.appContext);
				sendBroadcast(new Intent(Action.REFRESH_USER_INFO));
			}
		} else if ("updateHeadbg.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				String path = (String) result.result;
				// The server path replaces the local file that onActivityResult displayed right
				// after picking.
				UniversalImageUtil.mDisplay(path, ivUcBg,BaseApplication.appContext);
			}
		} else if ("queryUinfo_4.action".equals(result.action)) {
			mDismissDialog();
			if ("1".equals(result.code)) {
				// A fetched profile replaces the field before setUserInfo runs, because notifyMos,
				// notifyMus, notifyBks and measurePic read the field rather than their argument.
				info = (UserInfo) result.result;
				if (info != null) {
					setUserInfo(info);
				}
			}
		} else if ("updateUser.action".equals(result.action)) {
			"1".equals(result.code);
		}
	}

	/**
	 * Fetches the profile. The body is the logged-in uid followed by the viewed ywid, concatenated
	 * in that order; the answer arrives in onResult as queryUinfo_4.action.
	 */
	private void requestData() {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(ywid));

			new UserInfoServer(this, baos.toByteArray(), "queryUinfo_4.action",
					this,0).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the profile passed in the Intent when there is one; otherwise the views stay empty
	 * until the fetch returns.
	 */
	private void initUserInfo() {
		if (info != null) {
			setUserInfo(info);
		} else {
			requestData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Background pick: the path is saved in info, uploaded, and shown at once from the local
		// file, so the image appears before the upload finishes.
		if (requestCode == CODE_PIC_BG && RESULT_OK == resultCode) {
			if (data != null) {
				String path = data.getStringExtra("path");
				info.setHomebg(path);
				doUploadBg(path);
				UniversalImageUtil.mDisplay(path, ivUcBg, BaseApplication.appContext);
			}

		} else if (requestCode == CODE_PIC && RESULT_OK == resultCode) {
			// The picked avatar is uploaded; onResult shows it and tells the other screens.
			if (data != null) {
				doUploadHead(data.getStringExtra("path"));
			}
		} else if (requestCode == CODE_OTHER) {
			// Refetches the whole profile whatever the result code is, so changes made on that
			// screen show up here.
			requestData();
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			String path = data.getStringExtra("path");
			Intent intent = new Intent(this, PublishCircleAty.class);
			intent.putExtra("path", path);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (requestCode == CODE_SET && RESULT_OK == resultCode) {
			if (info == null) {
				return;
			}
			String def = data.getStringExtra("defvaulue");
			String type = data.getStringExtra("type");
			if ("sign".equals(type)) {
				sign.setText(def);
				info.setSign(def);
			} else if ("summary".equals(type)) {
				personal.setText(def);
				info.setSummary(def);
			} else if ("qing".equals(type)) {
				// Only the view changes for "qing", "relation" and "time" affects only info, so
				// these values are not in the UserInfo returned from this screen.
				qing.setText(def);
			} else if ("jobs".equals(type)) {
				work.setText(def);
				info.setJobs(def);
			} else if ("rank".equals(type)) {
				rank.setText(def);
				info.setTitle(def);
			} else if ("name".equals(type)) {
				name.setText(def);
				info.setNikename(def);
			} else if ("relation".equals(type)) {
				relation.setText(def);
			} else if ("username".equals(type)) {
				// Marking bname as "1" and removing the click listener make the username editable
				// only once; setUserInfo also hides this row when bname is "1".
				info.setBname("1");
				rlYwid.setOnClickListener(null);
				ywids.setText(def);
				sp.edit().putString("name", def).commit();
				sendBroadcast(new Intent(Action.REFRESH_USER_INFO));
			} else if ("graduate".equals(type)) {
				graduate.setText(def);
				info.setSchool(def);
			} else if ("time".equals(type)) {
				info.setCtimeStr(def);
			} else if ("nickname".equals(type)) {
				nickName.setText(def);
				info.setNikename(def);
				middle.setText(def);
			} else if ("hobbies".equals(type)) {
				info.setHobbies(def);
				AllUtils.setHobby(def, like, like2, like3, rlLike, -1);
			} else if ("title".equals(type)) {
				// For the title, company, department and real name, the editor also returns an
				// "isc" flag (0 when missing), stored with the matching setter next to the value.
				int ck = data.getIntExtra("isc", 0);
				info.setDistitle(ck);
				rank.setText(def);
				info.setTitle(def);
			} else if ("company".equals(type)) {
				int ck = data.getIntExtra("isc", 0);
				info.setDiscp(ck);
				place.setText(def);
				info.setCompany(def);
			} else if ("depart".equals(type)) {
				int ck = data.getIntExtra("isc", 0);
				info.setDisdp(ck);
				keshi.setText(def);
				info.setDepart(def);
			} else if ("truename".equals(type)) {
				int ck = data.getIntExtra("isc", 0);
				info.setDistn(ck);
				name.setText(def);
				info.setTruename(def);
			} else if ("specialty".equals(type)) {
				xueke.setText(def);
				info.setSpecialty(def);
			} else if ("birthday".equals(type)) {
				// Age and star sign are overwritten only when the editor supplies non-empty
				// values; otherwise the earlier ones are kept.
				String age = data.getStringExtra("age");
				if (!TextUtils.isEmpty(age)) {
					info.setAge(age);
				}
				String star = data.getStringExtra("star");
				if (!TextUtils.isEmpty(star)) {
					info.setStar(star);
				}
				birthDay.setText(def);
				info.setBirthday(def);
			} else if ("school".equals(type)) {
				graduate.setText(def);
				info.setSchool(def);
			} else if ("married".equals(type)) {
				info.setMarried(def);
				setMarr(def);
			} else if ("city".equals(type)) {
				info.setCity(def);
				tvCity.setText(def);
			} else if ("bks".equals(type)) {
				info.setBks(def);
				AllUtils.setMovieEdit(BKS_LIKE, info.getBks(), tvBook, tvBook2, tvBook3,
						rlBook, rlBook2, rlBook3, divBook1, divBook2, divBook3);
			} else if ("mus".equals(type)) {
				info.setMus(def);
				AllUtils.setMovieEdit(MUS_LIKE, info.getMus(), tvMusic, tvMus2, tvMus3,
						rlMusic, rlMus2, rlMus3, divMus1, divMus2, divMus3);
			} else if ("local".equals(type)) {
				info.setLocal(def);
				tvCplace.setText(def);
			} else if ("laddr".equals(type)) {
				info.setLaddr(def);
				tvSplace.setText(def);
			} else if ("waddr".equals(type)) {
				info.setWaddr(def);
				tvWplace.setText(def);
			} else if ("mos".equals(type)) {
				info.setMos(def);
				// Movies pass the new value directly, while books and music re-read it from info
				// just after setting it; both give the same string.
				AllUtils.setMovieEdit(MOS_LIKE, def, tvMovie1, tvMovie2, tvMovie3,
						rlMovie, rlMovie1, rlMovie2, divi1, divi2, divi3);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Maps a marital status code to its label. Only "Y", "N", "L" and "B" change the text; null or
	 * any other code leaves the previous label in place.
	 */
	private void setMarr(String mar) {
		if ("Y".equals(mar)) {
			qing.setText("已婚");
		} else if ("N".equals(mar)) {
			qing.setText("单身");
		} else if ("L".equals(mar)) {
			qing.setText("恋爱中");
		} else if ("B".equals(mar)) {
			qing.setText("保密");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// picCount and Bimp.drr are static picker state shared with the picture screens; they are
		// reset here so that a later picker does not start with this screen's selection.
		BaseApplication.picCount = 0;
		Bimp.drr.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Fills every section from the profile. isEmptyVisible from AllUtils receives each value
	 * together with its row and text view. The top bar title prefers the note name and falls back
	 * to the nickname when the note name is empty. The username row is hidden once bname is "1".
	 */
	private void setUserInfo(UserInfo info) {
		measurePic(info.getWallcount());
		UniversalImageUtil.mDisplay(info.getHomebg(), this, ivUcBg, R.drawable.xiaoguo_bg1);
		
		rightTex.setVisibility(View.VISIBLE);

		AllUtils.isEmptyVisible(info.getTitle(), rlRank, rank);
		AllUtils.isEmptyVisible(info.getCompany(), rlPlace, place);
		AllUtils.isEmptyVisible(info.getDepart(), rlKeshi, keshi);
		AllUtils.isEmptyVisible(info.getTruename(), rlName, name);

		AllUtils.isEmptyVisible(info.getBirthday(), rlBirthday, birthDay);
		AllUtils.isEmptyVisible(info.getSchool(), rlGraduate, graduate);
		AllUtils.isEmptyVisible(info.getSpecialty(), rlXue, xueke);

		notifyMos();
		notifyMus();
		notifyBks();

		// For the three address fields the same text view is passed as both row and text, unlike
		// the other fields, which pass a separate container row.
		AllUtils.isEmptyVisible(info.getWaddr(), tvWplace, tvWplace);
		AllUtils.isEmptyVisible(info.getLaddr(), tvSplace, tvSplace);
		AllUtils.isEmptyVisible(info.getLocal(), tvCplace, tvCplace);

		middle.setText(TextUtils.isEmpty(info.getNotename()) ? info
				.getNikename() : info.getNotename());
		AllUtils.isEmptyVisible(info.getSign(), rlSign, sign);

		AllUtils.setHobby(info.getHobbies(), like, like2, like3, rlLike, -1);
		if ("1".equals(info.getBname())) {
			rlYwid.setVisibility(View.GONE);
		} else {
			AllUtils.isEmptyVisible(info.getUsername(), rlYwid, ywids);
			rlYwid.setVisibility(View.VISIBLE);
		}
		AllUtils.isEmptyVisible(info.getSummary(), rlPersonal, personal);
		AllUtils.isEmptyVisible(info.getCity(), rlCity, tvCity);

		setMarr(info.getMarried());
		AllUtils.isEmptySet(info.getJobs(), work);
		AllUtils.isEmptySet(info.getNikename(), nickName);
	}

	/**
	 * Redraws the three movie slots from info's current comma-separated list; notifyMus and
	 * notifyBks do the same for music and books with their own views and placeholder.
	 */
	private void notifyMos() {
		AllUtils.setMovieEdit(MOS_LIKE, info.getMos(), tvMovie1, tvMovie2,
				tvMovie3, rlMovie, rlMovie1, rlMovie2, divi1, divi2, divi3);
	}

	private void notifyMus() {
		AllUtils.setMovieEdit(MUS_LIKE,
				info.getMus(), tvMusic, tvMus2, tvMus3, rlMusic, rlMus2, rlMus3,
				divMus1, divMus2, divMus3);
	}

	private void notifyBks() {
		AllUtils.setMovieEdit(BKS_LIKE,info.getBks(), tvBook, tvBook2, tvBook3,
				rlBook, rlBook2, rlBook3, divBook1, divBook2, divBook3);
	}

	/**
	 * Sizes the translucent overlay and the picture pager to the screen width and then fills the
	 * pager. Every branch reads info.getWallcount() from the field rather than its argument; the
	 * only caller passes that same value.
	 */
	@SuppressWarnings("deprecation")
	public void measurePic(int wallcount) {
		int swidth = getScreenPixel().widthPixels;
		// Overlay height is a quarter of the screen width plus 40dp. Example: on a 1080px-wide
		// screen that is 270px plus the pixel value of 40dp.
		RelativeLayout.LayoutParams lpu = new RelativeLayout.LayoutParams(swidth, swidth / 4 + AllUtils.dip2px(this, 40));
		lpu.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ucAlph.setLayoutParams(lpu);
		
		
		// Fewer than four pictures fit in one row, (width - 60) / 4 tall; from four pictures
		// upward, every branch uses two rows, (width - 60) / 2 + 12. Example at 1080px: 255px for
		// one row, 522px for two.
		if (info.getWallcount() < 4) {// 一行
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(swidth, (swidth - 60) / 4);
			lp.bottomMargin = AllUtils.dip2px(this, 40);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlPage.setLayoutParams(lp);
		} else if(info.getWallcount() >= 4 && info.getWallcount() <= 8 ) {// 两行
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(swidth, (swidth - 60) / 2 + 12);
			lp.bottomMargin = AllUtils.dip2px(this, 40);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlPage.setLayoutParams(lp);
		} else if(info.getWallcount() > 8 && info.getWallcount() <= 12 ){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(swidth, (swidth - 60) / 2 + 12);
			lp.bottomMargin = AllUtils.dip2px(this, 40);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlPage.setLayoutParams(lp);
		} else if(info.getWallcount() > 12 ){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(swidth, (swidth - 60) / 2 + 12);
			lp.bottomMargin = AllUtils.dip2px(this, 40);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlPage.setLayoutParams(lp);
		}
		setVpData(info);
	}

	/**
	 * Sends one field change: the body is ywid, the field type and the new value, in that order,
	 * posted to updateUser.action. onResult does not change any view for that action, so callers
	 * update info and the views themselves before calling.
	 */
	private void updateInfo(String type, String val) {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(ywid));
			baos.write(PFOutPutStream.writeString(type));
			baos.write(PFOutPutStream.writeString(val));
			new UpdataInfoServer(this, baos.toByteArray(), "updateUser.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_head:
			// One photo at 90 by 90 is requested for the avatar; the picker returns with CODE_PIC,
			// and onActivityResult uploads the file.
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, true, CODE_PIC, new Point(90,
					90));
			break;

		case R.id.btn_bar_left:
			FinishByData();
			break;

		case R.id.rl_sign:
			if (info != null) {
				goSeting("sign", info.getSign());
			}
			break;
		case R.id.rl_name:
			if (info != null) {
				goSetingBySer("truename", info.getTruename());
			}
			break;
		case R.id.rl_ywid:
			if (info != null) {
				goSeting("username", info.getUsername());
			}
			break;
		case R.id.rl_album:
			AlbumAty.launch(this, ywid);
			break;
		case R.id.rl_like:
			if (info != null) {
				Intent intent = new Intent(this, UcLabActivity.class);
				intent.putExtra("ywid", ywid);
				intent.putExtra("defvaulue", info.getHobbies());
				intent.putExtra("type", "hobbies");
				startActivityForResult(intent, CODE_SET);
			}
			break;
		case R.id.rl_personal:
			if (info != null) {
				goSeting("summary", info.getSummary());
			}
			break;
		case R.id.rl_qing:
			if (info != null) {
				goSeting("married", info.getMarried());
			}
			break;
		case R.id.rl_work:
			if (info != null) {
				Intent intent = new Intent(this, UcJobActivity.class);
				intent.putExtra("ywid", ywid);
				intent.putExtra("defvaulue", info.getJobs());
				intent.putExtra("type", "jobs");
				startActivityForResult(intent, CODE_SET);
			}
			break;
		case R.id.rl_nick_name:
			if (info != null) {
				goSeting("nickname", info.getNikename());
			}
			break;
		case R.id.rl_rank:
			if (info != null) {
				goSetingBySer("title", info.getTitle());
			}
			break;
		case R.id.rl_work_place:
			if (info != null) {
				goSetingBySer("company", info.getCompany());
			}
			break;
		case R.id.rl_work_keshi:
			if (info != null) {
				goSetingBySer("depart", info.getDepart());
			}
			break;
		case R.id.rl_birthday:
			if (info != null) {
				goSeting("birthday", info.getBirthday());
			}
			break;
		case R.id.rl_graduate:
			if (info != null) {
				goSeting("school", info.getSchool());
			}
			break;
		case R.id.rl_graduate_xueke:
			if (info != null) {
				goSeting("specialty", info.getSpecialty());
			}
			break;
		// Rows that open an editor are ignored until info has loaded, because their current value
		// comes from info.
		case R.id.rl_relation:
			if (info != null) {
				goSeting("relation", info.getContacts());
			}
			break;

		case R.id.rl_book:
			if (info != null) {
				mosClick(tvBook, 0, "bks", info.getBks(),BKS_LIKE);
			}
			break;
		case R.id.rl_book2:
			if (info != null) {
				mosClick(tvBook2, 1, "bks", info.getBks(),BKS_LIKE);
			}
			break;
		case R.id.rl_book3:
			if (info != null) {
				mosClick(tvBook3, 2, "bks", info.getBks(),BKS_LIKE);
			}
			break;
		case R.id.rl_movie:
			if (info != null) {
				mosClick(tvMovie1, 0, "mos", info.getMos(),MOS_LIKE);
			}
			break;
		case R.id.rl_movie1:
			if (info != null) {
				mosClick(tvMovie2, 1, "mos", info.getMos(),MOS_LIKE);
			}
			break;
		case R.id.rl_movie2:
			if (info != null) {
				mosClick(tvMovie3, 2, "mos", info.getMos(),MOS_LIKE);
			}
			break;
		case R.id.rl_music:
			if (info != null) {
				mosClick(tvMusic, 0, "mus", info.getMus(),MUS_LIKE);
			}
			break;
		case R.id.rl_music2:
			if (info != null) {
				mosClick(tvMus2, 1, "mus", info.getMus(),MUS_LIKE);
			}
			break;
		case R.id.rl_music3:
			if (info != null) {
				mosClick(tvMus3, 2, "mus", info.getMus(),MUS_LIKE);
			}
			break;
		case R.id.rl_city:
			if (info != null) {
				goSeting("city", info.getCity());
			}
			break;
		case R.id.rl_wplace:
			if (info != null) {
				goSeting("waddr", info.getWaddr());
			}
			break;
		case R.id.rl_splace:
			if (info != null) {
				goSeting("laddr", info.getLaddr());
			}
			break;
		case R.id.rl_cplace:
			if (info != null) {
				goSeting("local", info.getLocal());
			}
			break;
		// Both top bar buttons and the back key leave through FinishByData, so the caller always
		// receives the edited info.
		case R.id.btn_bar_right_txt:
			FinishByData();
			break;
		// The background picker asks for one photo at 640 by 640 and clears the shared picker
		// state first, so earlier selections are not carried into this pick.
		case R.id.iv_up_bg:
			Constant.MAX_PHOTO = 1;
			BaseApplication.picCount = 0;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, true, CODE_PIC_BG, new Point(
					640, 640));
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a tap on one of the three slots of a book, movie or music list; exType is the slot
	 * index 0 to 2. A slot that shows its placeholder opens the editor to add an entry at that
	 * index. A filled slot opens a two-option dialog instead, and only the first option deletes.
	 */
	private void mosClick(final TextView tv, final int exType, final String type, final String value,final String str) {
		if(tv.getText().toString().trim().equals(str)){
			goSeting(type, value, exType);
		}else{
			AllUtils.getPopDialog(this, new YebanDialogInterface() {
	
				@Override
				public void itemClick(final int pos) {
					if (pos == 0) {
						doDelete(exType, str, type, value);
					} 
				}
			}, new String[] { "删除", "取消" }, "电影", -1);
		}
	}

	/**
	 * Removes the entry at index i from a comma-separated list of at most three entries, updates
	 * info and the three slots locally, then sends the shortened list with updateInfo. Example:
	 * "A,B,C" with i = 1 becomes "A,C". A list of one entry becomes "". A list of four or more
	 * entries matches no branch and is left unchanged, with no request sent.
	 */
	private void doDelete(int i, String tip, String type, String val) {
		// A single leading and a single trailing comma are trimmed so that split does not produce
		// an empty first element and shift the slot indexes.
		if(val.startsWith(",")){
			val=val.substring(1);
		}
		if(val.endsWith(",")){
			val=val.substring(0,val.length()-1);
		}
		
		String[] arr = val.split(",");
		if (arr.length == 1) {
			if ("mos".equals(type)) {
				info.setMos("");
				notifyMos();
			} else if ("bks".equals(type)) {
				info.setBks("");
				notifyBks();
			} else if ("mus".equals(type)) {
				info.setMus("");
				notifyMus();
			}
			updateInfo(type, "");
		} else if (arr.length == 2) {
			if (i == 0) {
				if ("mos".equals(type)) {
					info.setMos(arr[1]);
					notifyMos();
				} else if ("bks".equals(type)) {
					info.setBks(arr[1]);
					notifyBks();
				} else if ("mus".equals(type)) {
					info.setMus(arr[1]);
					notifyMus();
				}
				updateInfo(type, arr[1]);
			} else {
				if ("mos".equals(type)) {
					info.setMos(arr[0]);
					notifyMos();
				} else if ("bks".equals(type)) {
					info.setBks(arr[0]);
					notifyBks();
				} else if ("mus".equals(type)) {
					info.setMus(arr[0]);
					notifyMus();
				}
				updateInfo(type, arr[0]);
			}
		} else if (arr.length == 3) {
			if (i == 0) {
				if ("mos".equals(type)) {
					info.setMos(arr[1] + "," + arr[2]);
					notifyMos();
				} else if ("bks".equals(type)) {
					info.setBks(arr[1] + "," + arr[2]);
					notifyBks();
				} else if ("mus".equals(type)) {
					info.setMus(arr[1] + "," + arr[2]);
					notifyMus();
				}
				updateInfo(type, arr[1] + "," + arr[2]);
			} else if (i == 1) {
				if ("mos".equals(type)) {
					info.setMos(arr[0] + "," + arr[2]);
					notifyMos();
				} else if ("bks".equals(type)) {
					info.setBks(arr[0] + "," + arr[2]);
					notifyBks();
				} else if ("mus".equals(type)) {
					info.setMus(arr[0] + "," + arr[2]);
					notifyMus();
				}
				updateInfo(type, arr[0] + "," + arr[2]);
			} else if (i == 2) {
				if ("mos".equals(type)) {
					info.setMos(arr[0] + "," + arr[1]);
					notifyMos();
				} else if ("bks".equals(type)) {
					info.setBks(arr[0] + "," + arr[1]);
					notifyBks();
				} else if ("mus".equals(type)) {
					info.setMus(arr[0] + "," + arr[1]);
					notifyMus();
				}
				updateInfo(type, arr[0] + "," + arr[1]);
			}
		}
	}

	/**
	 * Returns the current info under "data" with RESULT_OK and closes the screen; info can still
	 * be null if the fetch never succeeded.
	 */
	private void FinishByData() {
		Intent ri = new Intent();
		ri.putExtra("data", info);
		setResult(RESULT_OK, ri);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key ends the screen with a result instead of the default handling; every other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishByData();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** Same payload as doUploadBg, sent to uploadheadpic.action (as registration uploads a head). */
	private void doUploadHead(String path) {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString("png"));
			baos.write(PFOutPutStream.writeByteStream(AllUtils
					.getBytesFromFile(new File(path))));
			new UpdateHeadServer(this, baos.toByteArray(),
					"uploadheadpic.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the body as uid, the literal format "png" and the file's bytes, then sends it to
	 * updateHeadbg.action. The whole file is read into memory first. A failed read is only logged,
	 * and the progress dialog opened just before is left showing.
	 */
	private void doUploadBg(String path) {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString("png"));
			baos.write(PFOutPutStream.writeByteStream(AllUtils
					.getBytesFromFile(new File(path))));
			new UploadUcBgServer(this, baos.toByteArray(),
					"updateHeadbg.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the generic field editor with the current value for the given field type; its answer
	 * returns through onActivityResult under CODE_SET.
	 */
	private void goSeting(String type, String str) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("ywid", ywid);
		intent.putExtra("defvaulue", str);
		intent.putExtra("type", type);
		intent.putExtra("settype", "2");
		startActivityForResult(intent, CODE_SET);
	}

	/**
	 * Same as goSeting, but also passes the whole profile as "uinfo", which the title, company,
	 * department and real name editors receive.
	 */
	private void goSetingBySer(String type, String str) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("ywid", ywid);
		intent.putExtra("defvaulue", str);
		intent.putExtra("type", type);
		intent.putExtra("settype", "2");
		intent.putExtra("uinfo", info);
		startActivityForResult(intent, CODE_SET);
	}

	/**
	 * Adds the slot index as "ex", for adding a book, movie or music entry at that position in the
	 * list.
	 */
	private void goSeting(String type, String str, int ex) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("ywid", ywid);
		intent.putExtra("defvaulue", str);
		intent.putExtra("type", type);
		intent.putExtra("settype", "2");
		intent.putExtra("ex", ex);
		startActivityForResult(intent, CODE_SET);
	}

}
