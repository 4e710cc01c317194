/*
 * Tests shake-to-find against the shared stub server. Other users' shakes are posted through
 * RotateUserServer, and the logged-in user's shake comes from fake accelerometer events. Results
 * are checked on screen and in the local RotateDao. The server's Store outlives each test, so
 * ageShakes moves earlier shakes out of the pairing window before a test depends on who is in it.
 * The last test fills RotateDao directly and checks that the history and greeted lists delete rows
 * both on screen and in the database.
 */
package com.galberix.jdyg.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.RotateUserBean;
import com.galberix.jdyg.db.dao.RotateDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.RotateUserServer;
import com.galberix.jdyg.ui.RotateAty;
import com.galberix.jdyg.ui.RotateCallPeopleAty;
import com.galberix.jdyg.ui.RotateOldAty;
import com.galberix.jdyg.ui.RotateSettingAty;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.PFOutPutStream;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	/** Another user's shake, sent as RotateAty sends it. */
	static BaseDataService.DataServiceResult shakeAs(String ywid) throws Exception {
		// A one-slot array lets the anonymous responder hand its result back. onFailure leaves the
		// slot null, so the wait below stays unmet on failure.
		final BaseDataService.DataServiceResult[] done = { null };
		// The request body is only the user's ywid, encoded by PFOutPutStream.writeString and sent
		// to the shake action.
		new RotateUserServer(new BaseDataService.DataServiceResponder() {
			public void onResult(BaseDataService.DataServiceResult r) {
				done[0] = r;
			}

			public void onFailure() {
			}
		}, PFOutPutStream.writeString(ywid), "aShake.action", RuntimeEnvironment.getApplication()).execute();
		// The answer arrives after execute() returns, so the helper polls until the slot is
		// filled.
		Users.until(new Users.Condition() {
			public boolean met() {
				return done[0] != null;
			}
		});
		return done[0];
	}

	/** Moves every stored shake out of the pairing window (the server lives across tests). */
	static void ageShakes() {
		Store store = TestApp.server.store();
		// The store is locked here, as in every other access to it in these tests.
		synchronized (store) {
			for (Map<String, Object> row : store.table("shake")) {
				// Each shake is set to two minutes before now, which is 120000 ms. The second test
				// shows that a shake aged this way no longer pairs.
				row.put("time", System.currentTimeMillis() - 2 * 60 * 1000L);
			}
		}
	}

	@Test
	public void aShakeShowsTheUserWhoShookAtTheSameTimeAndKeepsThem() throws Exception {
		// Clears shakes left by earlier tests, so only the shake made next can be paired.
		ageShakes();
		Store.User other = Users.user("13900000015", "abc123", "夜班小王");
		// The other user shakes first through the server, so the logged-in user's shake below has
		// someone to match.
		shakeAs(other.ywid);
		Users.login("13900000014", "abc123", "shaker");
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		// The accelerometer is added before the activity is built, so it exists when setup() runs.
		shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		final RotateAty a = Robolectric.buildActivity(RotateAty.class,
				new Intent(RuntimeEnvironment.getApplication(), RotateAty.class)).setup().get();
		// A resting reading is sent first, then one whose x value jumps from 0.5 to 14. The test
		// relies on this jump being read as a shake.
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[] { 0.5f, 0.5f, 9.8f })
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).build());
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[] { 14f, 0.5f, 9.8f })
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).build());
		final View people = a.findViewById(R.id.ll_rotate_people);
		Users.until(new Users.Condition() {
			public boolean met() {
				// Each check advances the main looper by 500 ms so that posted UI work and delays
				// can run, then tests whether the matched-user panel is visible.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return people.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("夜班小王", ((TextView) a.findViewById(R.id.news_content)).getText().toString());
		// The match must also be kept locally: getAllBeans(0, 1) must return exactly the other
		// user.
		List<RotateUserBean> kept = new RotateDao(a).getAllBeans(0, 1);
		assertEquals(1, kept.size());
		assertEquals(other.ywid, kept.get(0).getYwid());
		// Tapping the panel must open UserCentreActivity for that user, with the type extra set to
		// 1.
		people.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UserCentreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(other.ywid, next.getStringExtra("ywid"));
		assertEquals(1, next.getIntExtra("type", 0));
	}

	@Test
	public void onlyShakesWithinTheWindowPairAndNobodyIsAFailure() throws Exception {
		// Both users are fresh. early shakes first, then ageShakes pushes that shake outside the
		// window.
		Store.User late = Users.user("13900000016", "abc123", "late");
		Store.User early = Users.user("13900000017", "abc123", "early");
		shakeAs(early.ywid);
		ageShakes();
		// With early's shake aged, late finds nobody. The reply is not a failure: it has code "0",
		// the fixed tip text and a null result.
		BaseDataService.DataServiceResult alone = shakeAs(late.ywid);
		assertEquals("0", alone.code);
		assertEquals("没有找到同一时刻摇晃手机的人，再摇一次吧", alone.tips);
		assertEquals(null, alone.result);
		// early shakes again, now inside the window of late's fresh shake. The answer has code "1"
		// and a one-item list holding late.
		BaseDataService.DataServiceResult paired = shakeAs(early.ywid);
		assertEquals("1", paired.code);
		assertEquals(1, ((List<?>) paired.result).size());
		assertEquals("late", ((RotateUserBean) ((List<?>) paired.result).get(0)).getNikename());
	}

	/**
	 * Builds a bean with only ywid, nickname and an empty head picture set.
	 */
	private static RotateUserBean bean(String ywid, String name) {
		RotateUserBean b = new RotateUserBean();
		b.setYwid(ywid);
		b.setNikename(name);
		b.setHeadpic("");
		return b;
	}

	@Test
	public void theSettingsOpenHistoryAndGreetedListsWhoseRowsDeleteAndClear() {
		Users.login("13900000018", "abc123", "lists");
		RotateDao dao = new RotateDao(RuntimeEnvironment.getApplication());
		// Three rows are stored, then row 3 is moved to state 1. The counts below show that the
		// history list holds the other two rows and the greeted list holds only row 3.
		dao.insert(Arrays.asList(bean("1", "a"), bean("2", "b"), bean("3", "c")));
		dao.updataRotateUser("3", 1);
		RotateSettingAty setting = Robolectric.buildActivity(RotateSettingAty.class).setup().get();
		// Each click only records its started intent. The two intents are captured and used below
		// to build the history and greeted screens.
		setting.findViewById(R.id.rl_rotate_old).performClick();
		Intent old = shadowOf(setting).getNextStartedActivity();
		setting.findViewById(R.id.rl_rotate_call).performClick();
		Intent call = shadowOf(setting).getNextStartedActivity();

		RotateOldAty history = Robolectric.buildActivity(RotateOldAty.class, old).setup().get();
		ListView list = (ListView) history.findViewById(R.id.rotate_old_list);
		// Robolectric does not lay out ListView children until populateItems() is called, and
		// getChildAt(0) below needs them.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		// Deleting the first row must remove it from both the adapter and the database.
		list.getChildAt(0).findViewById(R.id.llayout_right).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, dao.getAllBeans(0, 1).size());
		history.findViewById(R.id.tv_top_bar_right).performClick();
		// The top-bar button opens a dialog, and its first item clears the whole list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, dao.getAllBeans(0, 1).size());

		RotateCallPeopleAty greeted = Robolectric.buildActivity(RotateCallPeopleAty.class, call).setup().get();
		ListView calls = (ListView) greeted.findViewById(R.id.call_people_list);
		assertEquals(1, calls.getAdapter().getCount());
		assertEquals("c", ((RotateUserBean) calls.getAdapter().getItem(0)).getNikename());
		greeted.findViewById(R.id.tv_top_bar_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, calls.getAdapter().getCount());
		// The greeted rows are read with a first argument of 1 and must be gone as well.
		assertEquals(0, dao.getAllBeans(1, 1).size());
	}
}
