/*
 * Checks the events screen reached from tab index 4 of the main screen. The shared store is seeded
 * with three events, a week ahead, a week ago and nine days ahead. It also gets two banners, two
 * applications to the first event and a flower between the two users. The test then checks the
 * banner row and the coming events, where each banner tap leads, the my-events and past-events
 * screens, and the flowers-received screen. open asserts which activity was started and builds it
 * from that intent. title reads a row's name once the list reaches a given count.
 */
package com.galberix.jdyg.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.tolove.AgoToLoveActivity;
import com.galberix.jdyg.tolove.DetailsToLoveActivity;
import com.galberix.jdyg.tolove.MyToLoveActivity;
import com.galberix.jdyg.tolove.NewsToLoveActivity;
import com.galberix.jdyg.tolove.SomebodyToLove;
import com.galberix.jdyg.ui.AdverAct;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.ybnews.News;

import jdyg.stub.DatingActions;
import jdyg.stub.Json;
import jdyg.stub.Store;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SomebodyToLoveTest {
	/**
	 * Milliseconds in one day (24 × 3600 × 1000 = 86,400,000), used to place events relative to
	 * now.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/** The title on the row at position once the list of the screen's list id has count rows. */
	private static String title(Activity a, int listId, final int count, int position) {
		// Rows are read from the ListView inside the screen's PullToRefreshListView.
		final ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The count includes the banner row, so a count of 3 on the events screen means
				// the banner plus two coming events.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return ((TextView) Dating.row(list, position).findViewById(R.id.tv_love_name)).getText().toString();
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the recorded intent, so each open call needs exactly one
		// new start before it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void tap(View v) {
		// A down and an up at (10,10), 10 ms apart, sent through dispatchTouchEvent so the view
		// handles them as it would a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void theEventsScreenShowsTheBannerComingEventsMineThePastOnesAndTheFlowersReceived() {
		Store.User ann = Users.login("13800001241", "pw", "Ann");
		Store.User bob = Users.user("13800001242", "pw", "Bob");
		Store store = TestApp.server.store();
		// The walk's generated id links the first banner, both applications and the flower to this
		// event.
		Map<String, Object> walk = DatingActions.addEvent(store, "Spring walk", "West Lake", System.currentTimeMillis() + 7 * DAY, 5, 5, "户外,徒步");
		// Seven days in the past, so it belongs on the past-events screen and not among the coming
		// events.
		DatingActions.addEvent(store, "Winter tea", "Tea house", System.currentTimeMillis() - 7 * DAY, 5, 5, "茶");
		DatingActions.addEvent(store, "Ski day", "Snow park", System.currentTimeMillis() + 9 * DAY, 5, 5, "");
		DatingActions.addBanner(store, "appointment", "Spring walk", "appointment", (String) walk.get("id"));
		// The second banner is an html banner whose url is put on the map returned for it.
		DatingActions.addBanner(store, "appointment", "Rules", "html", "").put("url", "http://www.app.example/rules.html");
		synchronized (store) {
			// Ann and Bob both apply to the walk, and Bob sends Ann a flower.
			store.insert("appointmentApplies", Json.obj("aid", walk.get("id"), "ywid", ann.ywid, "content", "hi", "ctime", 1L));
			store.insert("appointmentApplies", Json.obj("aid", walk.get("id"), "ywid", bob.ywid, "content", "yo", "ctime", 2L));
			store.insert("appointmentFlowers", Json.obj("aid", walk.get("id"), "fr", bob.ywid, "to", ann.ywid, "ctime", 3L));
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Users.openTab(main, 4);
		main.findViewById(R.id.rl_topic).performClick();
		SomebodyToLove love = open(main, SomebodyToLove.class);

		// Row 0 is the banner, so events start at position 1: the walk at 7 days, then the ski day
		// at 9 days.
		assertEquals("Spring walk", title(love, R.id.somebody_love_list, 3, 1));
		assertEquals("Ski day", title(love, R.id.somebody_love_list, 3, 2));
		ListView list = ((PullToRefreshListView) love.findViewById(R.id.somebody_love_list)).getRefreshableView();
		ViewPager banner = (ViewPager) Dating.row(list, 0).findViewById(R.id.vp_banner_images);
		// The banner row keeps its tv_love_name out of sight.
		assertEquals(false, Dating.row(list, 0).findViewById(R.id.tv_love_name).isShown());
		tap(banner);
		Intent event = shadowOf(love).getNextStartedActivity();
		assertEquals(DetailsToLoveActivity.class.getName(), event.getComponent().getClassName());
		assertEquals(walk.get("id"), event.getStringExtra("eId"));
		// Page 1 is the html banner; tapping it must open AdverAct with a News carrying the
		// banner's url.
		banner.setCurrentItem(1);
		tap(banner);
		Intent page = shadowOf(love).getNextStartedActivity();
		assertEquals(AdverAct.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.app.example/rules.html", ((News) page.getSerializableExtra("ns")).getUrl());

		love.findViewById(R.id.tv_love_my).performClick();
		// Ann applied only to the walk, so her list has that one event.
		assertEquals("Spring walk", title(open(love, MyToLoveActivity.class), R.id.ago_love_list, 1, 0));
		love.findViewById(R.id.tv_love_ago).performClick();
		assertEquals("Winter tea", title(open(love, AgoToLoveActivity.class), R.id.ago_love_list, 1, 0));
		// The news row must have been laid out with a height above zero before it is tapped.
		assertEquals(true, love.findViewById(R.id.rl_love_news_rl).getHeight() > 0);
		love.findViewById(R.id.rl_love_news_rl).performClick();
		NewsToLoveActivity news = open(love, NewsToLoveActivity.class);
		final ListView gifts = ((PullToRefreshListView) news.findViewById(R.id.ago_love_list)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				// One flower was seeded, so one row, named after its sender Bob.
				return gifts.getAdapter().getCount() == 1;
			}
		});
		assertEquals("Bob", ((TextView) Dating.row(gifts, 0).findViewById(R.id.news_user_name)).getText().toString());
	}
}
