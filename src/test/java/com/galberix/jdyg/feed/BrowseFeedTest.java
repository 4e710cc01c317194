/*
 * Checks the first channel list of the feed tab against posts seeded on the server store. It
 * covers paging by ten, loading more on an upward drag and refreshing the cache on a downward
 * drag. It also checks that the cached page shows when the server cannot be reached, and that a
 * smiley is drawn in a forwarded author's name. Feed.reset clears the feed tables before each test
 * because the store outlives a single test.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.fragments.DynamicListFragment;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowseFeedTest {

	@Before
	public void clean() {
		Feed.reset();
	}

	@Test
	public void theFeedTabListsTheChannelsPostsAndLoadsMoreOnPullUp() {
		Store.User me = Users.login("13800000001", "pw1234", "me");
		Store.User other = Users.user("13800000002", "pw1234", "other");
		// Eleven posts alternate between the two users; ten appear first, with post 10 on top.
		for (int i = 0; i < 11; i++) {
			Feed.post(i % 2 == 0 ? me : other, "post " + i, Feed.NEWS);
		}
		MainTabActivity main = Feed.main();
		DynamicListFragment page = Feed.page(main, Feed.FIRST);
		ListView lv = Feed.list(page);
		Users.until(Feed.rows(lv, 10));
		// Adapter items come after the header views, so the first post is at index
		// getHeaderViewsCount().
		assertEquals("post 10", ((DynamicInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getContent());
		android.view.View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		// A plain post's forwarded-author name is not shown.
		assertEquals(false, Feed.shown(row.findViewById(com.galberix.jdyg.R.id.tv_dynamic_item_forward_nickname)));
		// Selecting row 9 and idling the looper puts the list at its end before the drag.
		lv.setSelection(9);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// Feed.drag moves from y=400 to y=0, an upward drag that loads the next page: 11 rows,
		// with post 0 at header count + 10.
		Feed.drag(Feed.pull(page), -400);
		Users.until(Feed.rows(lv, 11));
		assertEquals("post 0", ((DynamicInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount() + 10)).getContent());
		// The channel cache still holds ten entries after the second page loads.
		assertEquals(10, new DynamicCacheDao().getList(Feed.FIRST).size());

		// A pull-down refresh replaces the channel's cached page, and a later start (offline)
		// shows that page once.
		Feed.post(me, "post 11", Feed.NEWS);
		lv.setSelection(0);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// A downward drag of 400 from the top refreshes the list, which has to bring post 11 into
		// the channel cache.
		Feed.drag(Feed.pull(page), 400);
		Users.until(new Users.Condition() {
			public boolean met() {
				for (DynamicInfo d : new DynamicCacheDao().getList(Feed.FIRST)) {
					if ("post 11".equals(d.getContent())) {
						return true;
					}
				}
				return false;
			}
		});
		String setting = System.getProperty("jdyg.server");
		// Port 1 on localhost gives the app no reachable server; ServerHost.load rereads the
		// property, and the finally block restores both for later tests.
		System.setProperty("jdyg.server", "127.0.0.1:1");
		ServerHost.load();
		try {
			final ListView later = Feed.list(Feed.page(Feed.main(), Feed.FIRST));
			Users.until(new Users.Condition() {
				public boolean met() {
					return later.getAdapter().getCount() > 0;
				}
			});
			assertEquals(10, later.getAdapter().getCount());
		} finally {
			System.setProperty("jdyg.server", setting);
			ServerHost.load();
		}
	}

	@Test
	public void aForwardShowsTheSmileysInTheForwardedAuthorsName() {
		Store.User me = Users.login("13800000003", "pw1234", "me");
		// The original's author name contains [微笑], which the forward row has to draw as an image.
		Map<String, Object> original = Feed.post(Users.user("13800000004", "pw1234", "doc[微笑]"), "hi", Feed.NEWS);
		Map<String, Object> forward = Feed.post(me, "look", Feed.NEWS);
		synchronized (TestApp.server.store()) {
			// Makes the second post a forward of the first: source 1, with fwd and root set to the
			// original's did.
			forward.put("source", "1");
			forward.put("fwd", original.get("did"));
			forward.put("root", original.get("did"));
		}
		ListView lv = Feed.list(Feed.page(Feed.main(), Feed.FIRST));
		Users.until(Feed.rows(lv, 2));
		android.view.View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		CharSequence name = ((TextView) row.findViewById(com.galberix.jdyg.R.id.tv_dynamic_item_forward_nickname)).getText();
		// The name must be a Spanned with exactly one ImageSpan over its full length.
		assertTrue(name instanceof Spanned && ((Spanned) name).getSpans(0, name.length(), ImageSpan.class).length == 1);
	}
}
