/*
 * Follows two more ways into the tribe. The find tab leads to TopicActivity, which has a category
 * list, a category's topics and a joined tab; the side menu leads to MyTribeActivity, which lists
 * the user's topics and replies. Each test puts rows straight into the server store while holding
 * its monitor: another user's topic, plus rows owned by the logged-in user. It then opens the
 * screens and reads lists through rows, which waits until a list counts exactly n entries.
 */
package com.galberix.jdyg.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.ui.FindFragment;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.MyTribeActivity;
import com.galberix.jdyg.ui.TopicActivity;
import com.galberix.jdyg.ui.TopicListActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TopicHomeAndMyTribeTest {

	/**
	 * The id may name a plain ListView or a PullToRefreshListView; the latter's inner list is the
	 * one read.
	 */
	static ListView rows(android.app.Activity act, int id, final int n) {
		final ListView list = act.findViewById(id) instanceof ListView ? (ListView) act.findViewById(id)
				: ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == n;
			}
		});
		return list;
	}

	@Test
	public void theFindTabOpensTheTopicHomeWhoseCategoryOpensItsTopicsAndWhoseJoinedTabListsMine() {
		Store.User me = Users.login("13900000006", "pw", "小周");
		TribeHomeTest.topic("别人的帖");
		Store store = TestApp.server.store();
		synchronized (store) {
			// The id comes from the store's counter as a string; the topic belongs to the
			// logged-in user, so the joined tab lists it.
			store.insert("tribe_topic", Json.obj("subid", "" + store.nextId(), "uuid", "", "subcid", "78298699739", "ywid",
					me.ywid, "title", "小周的帖", "content", "", "tagid", "", "pic", "", "piccount", "0", "ctime",
					System.currentTimeMillis(), "utime", 0L, "bc", 0));
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
		// FindFragment is added by hand, and commitNow attaches it at once, so rl_tribe exists
		// when it is clicked.
		main.getSupportFragmentManager().beginTransaction().add(R.id.fl_main_content, new FindFragment()).commitNow();
		main.findViewById(R.id.rl_tribe).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), open.getComponent().getClassName());

		TopicActivity home = Robolectric.buildActivity(TopicActivity.class, open).setup().get();
		// The category list must hold 12 rows.
		ListView kinds = rows(home, R.id.lv_home, 12);
		// the categories' tab is shown alone, its rows with their names and the day's count
		assertEquals(View.GONE, home.findViewById(R.id.lv_topic).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.lv_me).getVisibility());
		// A positive height and more than one child show the list has been laid out with several
		// rows visible.
		assertTrue(kinds.getHeight() > 0 && kinds.getChildCount() > 1);
		assertEquals(View.GONE, kinds.getChildAt(0).findViewById(R.id.ll_topic_item1).getVisibility());
		// Keeps the index of the row named 吐槽 (the last one if the name repeats); it stays -1 if
		// no row has that name.
		int tuchao = -1;
		for (int i = 0; i < 12; i++) {
			tuchao = "吐槽".equals(((Topic) kinds.getAdapter().getItem(i)).getName()) ? i : tuchao;
		}
		kinds.performItemClick(null, tuchao, 0);
		Intent list = shadowOf(home).getNextStartedActivity();
		TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class, list).setup().get();
		// The category opened shows its title and at most 10 of its topics.
		TopicListTest.shownList(topics, "吐槽", Math.min(10, TribeHomeTest.topics("78298699739")));

		home.findViewById(R.id.rad_me).performClick();
		// The joined tab lists exactly one topic, the user's own.
		ListView joined = rows(home, R.id.lv_me, 1);
		assertEquals("小周的帖", ((Topic) joined.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void theSideMenuOpensMyTopicsAndMyReplies() {
		Store.User me = Users.login("13900000007", "pw", "小吴");
		TribeHomeTest.topic("别人的帖");
		Store store = TestApp.server.store();
		synchronized (store) {
			java.util.List<Map<String, Object>> all = store.table("tribe_topic");
			String other = (String) all.get(all.size() - 1).get("subid");
			store.insert("tribe_topic", Json.obj("subid", "" + store.nextId(), "uuid", "", "subcid", "78298699739", "ywid",
					me.ywid, "title", "小吴的帖", "content", "内容", "tagid", "", "pic", "", "piccount", "0", "ctime",
					System.currentTimeMillis(), "utime", 0L, "bc", 0));
			// The logged-in user's reply to the other user's topic is what the replies tab lists.
			store.insert("tribe_comment", Json.obj("sucid", "" + store.nextId(), "subid", other, "ywidF", me.ywid, "ywidT", "",
					"psucid", "0", "content", "小吴的回复", "pic", "", "rows", "1", "ctime", System.currentTimeMillis()));
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
		main.findViewById(R.id.tv_menu_tribe).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MyTribeActivity.class.getName(), open.getComponent().getClassName());

		MyTribeActivity mine = Robolectric.buildActivity(MyTribeActivity.class, open).setup().get();
		assertEquals("我的话题", ((TextView) mine.findViewById(R.id.my_say_radio)).getText().toString());
		assertEquals("我的回复", ((TextView) mine.findViewById(R.id.my_reply_radio)).getText().toString());
		ListView say = rows(mine, R.id.my_say_list, 1);
		assertEquals("小吴的帖", ((com.galberix.jdyg.bean.MyTribeBean) say.getAdapter().getItem(0)).getTitle());
		// my topic opens under my name, not its category's
		say.performItemClick(null, 0, 0);
		// The ywid extra carries a Topic, not an id; for the user's own topic its nickname is the
		// user's.
		assertEquals("小吴", ((Topic) shadowOf(mine).getNextStartedActivity().getParcelableExtra("ywid")).getNickname());
		mine.findViewById(R.id.my_reply_radio).performClick();
		ListView reply = rows(mine, R.id.my_reply_list, 1);
		assertEquals("小吴的回复", ((com.galberix.jdyg.bean.ReplyBean) reply.getAdapter().getItem(0)).getFcontent());
		// the topic replied to keeps its category (吐槽), which hides its author's profile
		reply.performItemClick(null, 0, 0);
		// For a reply the same extra's Topic keeps the category id of the topic replied to.
		assertEquals("78298699739", ((Topic) shadowOf(mine).getNextStartedActivity().getParcelableExtra("ywid")).getSubcid());
	}
}
