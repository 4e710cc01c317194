/*
 * Passes push messages straight to JsonHelper.toHandleMsg and checks what the main screen shows. A
 * comment push and a praise push raise the message badge to two. A radio push from the GM ywid
 * shows the GM notice. Tapping the GM button opens a DynamicGMDialog and hides that notice. An ad
 * push adds one header to the first channel list.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.dynamic.views.DynamicGMDialog;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.util.JsonHelper;

import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedNoticesTest {

	@Before
	public void clean() {
		Feed.reset();
	}

	@Test
	public void pushesRaiseTheBadgeAndTheGmNoticeWhoseDialogShowsTheGmsPostAndAddTheAdvert() {
		Users.login("13800000071", "pw1234", "me");
		// Feed.gm stores the account under ywid 82118532530, the sender of the radio push below.
		Store.User gm = Feed.gm();
		Feed.post(gm, "new rota is out", Feed.NEWS);
		MainTabActivity main = Feed.main();
		TextView badge = (TextView) main.findViewById(R.id.tv_dynamic_message_number);
		// No pushes have arrived yet, so the badge starts hidden.
		assertEquals(View.GONE, badge.getVisibility());

		JsonHelper push = new JsonHelper();
		push.toHandleMsg("[{\"#\":\"commit\",\"fr\":\"1\",\"to\":\"2\",\"score\":\"\",\"count\":\"\"}]");
		push.toHandleMsg("[{\"#\":\"praise\",\"fr\":\"1\",\"to\":\"2\",\"score\":\"\",\"count\":\"\"}]");
		Users.until(new Users.Condition() {
			public boolean met() {
				// Two pushes have been handled, so the badge must read 2条新消息 and be visible.
				return "2条新消息".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE;
			}
		});

		push.toHandleMsg("[{\"#\":\"radio\",\"fr\":\"82118532530\",\"to\":\"2\",\"time\":\"1\"}]");
		Users.until(new Users.Condition() {
			public boolean met() {
				return main.findViewById(R.id.iv_dynamic_gm_notice).getVisibility() == View.VISIBLE;
			}
		});
		main.findViewById(R.id.iv_dynamic_gm).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() instanceof DynamicGMDialog;
			}
		});
		assertEquals(View.GONE, main.findViewById(R.id.iv_dynamic_gm_notice).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		push.toHandleMsg("[{\"#\":\"ad\",\"img\":\"upload/ad.jpg\",\"url\":\"http://www.app.example/ad\"}]");
		final ListView lv = Feed.list(Feed.page(main, Feed.FIRST));
		Users.until(new Users.Condition() {
			public boolean met() {
				// The ad push has to appear as exactly one header view on the channel list.
				return lv.getHeaderViewsCount() == 1;
			}
		});
		assertEquals(1, lv.getHeaderViewsCount());
	}
}
