/*
 * Covers two ways a post is removed. Deleting one's own post from its row goes through the
 * delete-choice screen and a confirm dialog. That post must then be gone from the server, the list
 * and the channel cache. A post whose send fails shows progress -1 in its channel list. A long
 * press then drops it from the list and from that channel's cache.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.dynamic.activities.DynamicPublishActivity;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.activities.DynamicDeleteChooseActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeletePostTest {

	@Before
	public void clean() {
		Feed.reset();
	}

	@Test
	public void deletingYourOwnPostFromItsRowRemovesItFromTheServerTheListAndTheCache() {
		Store.User me = Users.login("13800000051", "pw1234", "me");
		Feed.post(Users.user("13800000052", "pw1234", "other"), "stays", Feed.NEWS);
		Feed.post(me, "oops", Feed.NEWS);
		MainTabActivity main = Feed.main();
		ListView lv = Feed.list(Feed.page(main, Feed.FIRST));
		Users.until(Feed.rows(lv, 2));
		// Row 0 is the user's own post, the newer of the two; tapping its time starts the
		// delete-choice screen.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_dynamic_item_time).performClick();
		Intent choose = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicDeleteChooseActivity.class.getName(), choose.getComponent().getClassName());
		DynamicDeleteChooseActivity chooser = Robolectric.buildActivity(DynamicDeleteChooseActivity.class, choose).setup().get();
		chooser.doDelete(null);
		// doDelete is called directly, and the looper is idled so the confirm dialog exists before
		// it is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Users.until(Feed.rows(lv, 1));
		assertEquals(1, Feed.table("dynamics").size());
		assertEquals("stays", Feed.table("dynamics").get(0).get("text"));
		// The channel cache drops the deleted post as well, leaving one entry.
		assertEquals(1, new DynamicCacheDao().getList(Feed.FIRST).size());
	}

	@Test
	public void anUnsentPostIsDroppedLocallyOnLongPress() {
		Store.User me = Users.login("13800000053", "pw1234", "me");
		MainTabActivity main = Feed.main();
		main.findViewById(R.id.iv_dynamic_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iv_pop_dynamic_menu_options_publish).performClick();
		DynamicPublishActivity composer = Robolectric.buildActivity(DynamicPublishActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) composer.findViewById(R.id.et_dynamic_publish_content)).setText("never sent");
		// With the user removed from the store the send fails; the user is put back once the
		// failure shows.
		synchronized (TestApp.server.store()) {
			TestApp.server.store().users.remove(me.ywid);
		}
		composer.doSend(null);
		// The failed post is looked for in the list of channel 8183755201, whose cache is checked
		// at the end.
		final ListView lv = Feed.list(Feed.page(main, 8183755201L));
		Users.until(new Users.Condition() {
			public boolean met() {
				// One row whose progress is -1, the state the list gives the post that failed to
				// send.
				return lv.getAdapter().getCount() == 1 && ((DynamicInfo) lv.getAdapter().getItem(0)).getProgress() == -1;
			}
		});
		synchronized (TestApp.server.store()) {
			TestApp.server.store().users.put(me.ywid, me);
		}
		// The long press is made by calling the list's listener for row 0; the positive button of
		// the dialog it opens confirms the removal.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, new DynamicCacheDao().getCacheList(8183755201L).size());
		// Nothing reached the server's dynamics table.
		assertEquals(0, Feed.table("dynamics").size());
	}
}
