/*
 * Checks rules of the dating feature against the stub server. The singles list stays locked until
 * the user's own profile is saved, and a refused hide request turns the switch back off. The list
 * query leaves out the asker and hidden profiles and keeps to the height, age and sex ranges.
 * Further tests cover the list parser on state 9 and on rows missing keys, the refusals of the
 * apply and flowers actions, and the flowers badge count. Two helpers call the network classes
 * directly, query through FarewellSingleEngine and post through ToLoveFlowersListServer, and each
 * polls with Users.until until a reply arrives.
 */
package com.galberix.jdyg.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.component.net.NetResult;
import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.emotion.activities.FarewellSingleActivity;
import com.galberix.jdyg.emotion.activities.MyInfoActivity;
import com.galberix.jdyg.emotion.bean.Filter;
import com.galberix.jdyg.emotion.bean.User;
import com.galberix.jdyg.emotion.net.FarewellSingleEngine;
import com.galberix.jdyg.emotion.net.parse.UserListParse;
import com.galberix.jdyg.pushsdk.MiopClient;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ToLoveFlowersListServer;
import com.galberix.jdyg.service.KeepAlive;
import com.galberix.jdyg.tolove.NewsToLoveActivity;
import com.galberix.jdyg.tolove.SomebodyToLove;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.SlipButton;

import jdyg.stub.DatingActions;
import jdyg.stub.Store;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DatingRulesTest {
	/**
	 * Every test uses the stub server's one store; reads and writes from test code lock on it, as
	 * the helpers do.
	 */
	private final Store store = TestApp.server.store();

	@After
	public void disconnect() {
		// The flowers test brings a user online through KeepAlive, so after each test the push
		// client is stopped and the static socket state reset to 0 before the next test runs.
		MiopClient.getInstance().stopPushService();
		BaseApplication.CUR_SOCKET_STATE = 0;
	}

	@Test
	public void theListIsLockedUntilOnesOwnProfileIsSaved() {
		Users.login("13800001271", "pw", "Ann");
		FarewellSingleActivity single = Robolectric.buildActivity(FarewellSingleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FarewellSingleActivity.class)).setup().get();
		// A fresh user has no dating profile, so the notice shows and the filters button is
		// disabled.
		assertEquals(View.VISIBLE, single.findViewById(R.id.rl_farewell_single_nitify).getVisibility());
		assertFalse(single.findViewById(R.id.tv_farewell_single_filters).isEnabled());
		// doMyInfo starts the profile screen for a result; answering it with RESULT_OK is what
		// unlocks the list, as the next two checks show.
		single.doMyInfo(null);
		shadowOf(single).receiveResult(shadowOf(single).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals(View.GONE, single.findViewById(R.id.rl_farewell_single_nitify).getVisibility());
		assertTrue(single.findViewById(R.id.tv_farewell_single_filters).isEnabled());
	}

	@Test
	public void aRefusedHideShowsTheServersMessageAndTurnsTheSwitchBack() {
		Users.login("13800001281", "pw", "Ann");
		// Only the local flag is set; the server holds no loveProfiles row for this user, and the
		// hide request is expected to come back refused with the save-profile message.
		ActivityUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isLove", true).commit();
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		final SlipButton hide = (SlipButton) info.findViewById(R.id.slip_my_info_hidden);
		// Tapping the switch asks for confirmation first; the positive button sends the hide
		// request.
		hide.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "请先保存您的个人资料!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// turned back off: the next tap asks again
		int dialogs = ShadowDialog.getShownDialogs().size();
		hide.performClick();
		// Exactly one new dialog means the tap asked to hide again, which it does only when the
		// switch is off.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@SuppressWarnings("unchecked")
	private List<User> query(Filter f) {
		final Object[] got = { null };
		FarewellSingleEngine e = new FarewellSingleEngine(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.obj;
			}
		});
		e.setUrl(Url.queryNewFarewellSingle);
		f.setPageIndex(1);
		e.setFilter(f);
		e.sendRequest();
		Users.until(new Users.Condition() {
			public boolean met() {
				return got[0] != null;
			}
		});
		return (List<User>) got[0];
	}

	private static String names(List<User> users) {
		// Joins nicknames with single spaces and trims the trailing one; an empty list gives "".
		StringBuilder b = new StringBuilder();
		for (User u : users) {
			b.append(u.getNickName()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void theListLeavesOutOneselfAndHiddenProfilesAndKeepsToTheRanges() {
		// Me is the only sex-0 profile and also the asker, so the sex "0" query below returns
		// nobody.
		Dating.profile(Users.login("13800001272", "pw", "Me"), 0, 30, 175, "北京", "东城区", "本科", "5W以下");
		Dating.profile(Users.user("13800001273", "pw", "Tall"), 1, 24, 181, "北京", "东城区", "本科", "5W以下");
		Dating.profile(Users.user("13800001274", "pw", "Short"), 1, 33, 158, "北京", "东城区", "本科", "5W以下");
		// hide is set to 1 on the row that insert returned, and Hidden is expected in none of the
		// results.
		Dating.profile(Users.user("13800001275", "pw", "Hidden"), 1, 27, 170, "北京", "东城区", "本科", "5W以下").put("hide", 1);
		assertEquals("Short Tall", names(query(new Filter())));
		Filter height = new Filter();
		// Only Tall at 181 reaches the minimum; Short at 158 and the others fall below it.
		height.setMinHeight(181);
		assertEquals("Tall", names(query(height)));
		Filter age = new Filter();
		// Ages 31 to 35 keep Short at 33 and drop Tall at 24.
		age.setMinAge(31);
		age.setMaxAge(35);
		assertEquals("Short", names(query(age)));
		Filter sex = new Filter();
		sex.setSex("0");
		assertEquals("", names(query(sex)));
	}

	@Test
	public void aListReplyOfStateNineIsEmptyAndAMissingKeyIsAFormatError() {
		// State 9 with empty data parses to an empty list, not to an error.
		assertEquals(0, ((List<?>) new UserListParse().parse("{\"state\":9,\"errorMsg\":\"\",\"data\":\"\"}")).size());
		// With state 1, a row holding only ywid lacks keys the parser reads, so the parser returns
		// a NetResult carrying the format-error message.
		Object bad = new UserListParse().parse("{\"state\":1,\"errorMsg\":\"\",\"data\":[{\"ywid\":\"1\"}]}");
		assertEquals("数据格式错误!", ((NetResult) bad).getErrorMsg());
	}

	/** Posts a ToLoveFlowersListServer action with these payload strings; returns its code and tips. */
	private String post(String action, String... fields) throws Exception {
		// Each field is written with PFOutPutStream.writeString, and the encodings are joined in
		// order as the request body. The responder records "code tips" or "failure", and the first
		// recorded answer is returned.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (String f : fields) {
			b.write(PFOutPutStream.writeString(f));
		}
		final List<String> got = new ArrayList<String>();
		new ToLoveFlowersListServer(new BaseDataService.DataServiceResponder() {
			public void onResult(BaseDataService.DataServiceResult r) {
				got.add(r.code + " " + r.tips);
			}

			public void onFailure() {
				got.add("failure");
			}
		}, b.toByteArray(), action, RuntimeEnvironment.getApplication()).execute();
		Users.until(new Users.Condition() {
			public boolean met() {
				return !got.isEmpty();
			}
		});
		return got.get(0);
	}

	@Test
	public void anApplicationIsRefusedTwiceWhenTheSexIsFullOrTheEventIsPastAndFlowersGoOnce() throws Exception {
		Store.User ann = Users.user("13800001276", "pw", "Ann"), bob = Users.user("13800001277", "pw", "Bob"),
				cal = Users.user("13800001278", "pw", "Cal");
		// walk starts 100 seconds ahead and past started 100 seconds ago, both in milliseconds.
		String walk = (String) DatingActions.addEvent(store, "Walk", "Park", System.currentTimeMillis() + 100000, 1, 1, "").get("id");
		String past = (String) DatingActions.addEvent(store, "Tea", "Cafe", System.currentTimeMillis() - 100000, 1, 1, "").get("id");
		// The apply fields are the applicant's ywid, the event id, the message and then a further
		// "0".
		assertEquals("1 报名成功", post("appointmentApply.action", bob.ywid, walk, "hi", "0"));
		// The repeat from Bob gets the already-applied message although walk is now full too, so
		// that check comes first.
		assertEquals("0 您已报名", post("appointmentApply.action", bob.ywid, walk, "hi", "0"));
		// Walk already holds Bob, so Cal is turned away as full.
		assertEquals("0 报名人数已满", post("appointmentApply.action", cal.ywid, walk, "hi", "0"));
		// An event already started is refused with the same full message.
		assertEquals("0 报名人数已满", post("appointmentApply.action", ann.ywid, past, "hi", "0"));
		// The flowers fields are sender, receiver and event; Ann has not applied to walk yet may
		// still send.
		assertEquals("1 送花成功", post("appointmentSendFlowers.action", ann.ywid, bob.ywid, walk));
		// The same sender, receiver and event are accepted only once.
		assertEquals("0 已送过花了", post("appointmentSendFlowers.action", ann.ywid, bob.ywid, walk));
		// The receiver must have applied to the event, and Cal's application was refused above.
		assertEquals("0 对方未报名此活动", post("appointmentSendFlowers.action", ann.ywid, cal.ywid, walk));
	}

	@Test
	public void flowersShowOnTheReceiversBadgeUntilTheFlowersListIsOpened() throws Exception {
		final Store.User ann = Users.login("13800001279", "pw", "Ann");
		Store.User bob = Users.user("13800001280", "pw", "Bob");
		// Starting KeepAlive connects the push client; the wait ends once the server lists Ann as
		// online, so the flowers notice has someone to reach.
		Robolectric.buildService(KeepAlive.class, new Intent(RuntimeEnvironment.getApplication(), KeepAlive.class)).create()
				.startCommand(0, 1);
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (store) {
					return store.online.get(ann.ywid) != null;
				}
			}
		});
		Map<String, Object> walk = DatingActions.addEvent(store, "Walk", "Park", System.currentTimeMillis() + 100000, 5, 5, "");
		synchronized (store) {
			// Ann's application is inserted directly so that she can be sent flowers for this
			// event.
			store.insert("appointmentApplies", jdyg.stub.Json.obj("aid", walk.get("id"), "ywid", ann.ywid, "content", "", "ctime", 1L));
		}
		assertEquals("1 送花成功", post("appointmentSendFlowers.action", bob.ywid, ann.ywid, (String) walk.get("id")));
		final SharedPreferences sp = ActivityUtil.getSharedPreferences(RuntimeEnvironment.getApplication());
		// The pushed notice is counted in the uidaction_tolove_gift preference, which the badge
		// below shows.
		Users.until(new Users.Condition() {
			public boolean met() {
				return sp.getInt("uidaction_tolove_gift", 0) == 1;
			}
		});
		SomebodyToLove love = Robolectric.buildActivity(SomebodyToLove.class).setup().get();
		assertEquals("1", ((TextView) love.findViewById(R.id.tv_love_news_count)).getText().toString());
		love.findViewById(R.id.rl_love_news_rl).performClick();
		// Building the news screen started from the badge row is what sets the count back to 0.
		Robolectric.buildActivity(NewsToLoveActivity.class, shadowOf(love).getNextStartedActivity()).setup();
		assertEquals(0, sp.getInt("uidaction_tolove_gift", 0));
	}
}
