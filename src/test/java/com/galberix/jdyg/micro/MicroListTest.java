/*
 * Checks the raise list on the main screen's tab with tag 5. Raises from two users are seeded, the
 * tab is opened, and the adapter is read once it holds both. The first test checks row order and
 * fields, the detail intent a tap starts and the publish button. The second calls the adapter's
 * getView directly with a recycled row to check that the badge view is reset.
 */
package com.galberix.jdyg.micro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.weizhu.MicroInfoActivity;
import com.galberix.jdyg.weizhu.MicroPublishActivity;
import com.galberix.jdyg.weizhu.bean.MicroBean;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MicroListTest {

	@Test
	public void theMicroTabListsTheRaisesNewestFirstAndATapOpensItsDetail() {
		Store.User ann = Users.login("13800000101", "pw", "Ann");
		Raises.add(ann, "Night shift snacks", 8, 1);
		Raises.add(Users.user("13800000102", "pw", "Bob"), "Ward party", 4, 1);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
		// The tab bar's children are matched by an Integer tag; 5 is autoboxed, and
		// findViewWithTag compares tags with equals.
		bar.findViewWithTag(5).performClick();

		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_micro)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() >= 2;
			}
		});
		// Bob's raise was added after Ann's, so finding it at row 0 shows the list is newest
		// first.
		View first = Raises.row(list, 0);
		assertEquals("Ward party", ((TextView) first.findViewById(R.id.tv_micro_item_title)).getText().toString());
		assertEquals("Bob", ((TextView) first.findViewById(R.id.tv_micro_item_nickname)).getText().toString());
		// With no joins seeded, the support count reads "0支持".
		assertEquals("0支持", ((TextView) first.findViewById(R.id.tv_micro_item_zhichi)).getText().toString());
		assertFalse(first.findViewById(R.id.iv_micro_item_image_one).isShown());
		assertFalse(first.findViewById(R.id.iv_item_vip).isShown());

		Raises.row(list, 1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MicroInfoActivity.class.getName(), next.getComponent().getClassName());
		// The detail receives the tapped raise as a serialized MicroBean under "micro".
		assertEquals("Night shift snacks", ((MicroBean) next.getSerializableExtra("micro")).getTitle());

		// The publish button is found by its text across the whole window, starting from the
		// list's root view.
		Raises.button(main.findViewById(R.id.lv_micro).getRootView(), "发布").performClick();
		assertEquals(MicroPublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRowRecycledFromAVerifiedOwnersRaiseShowsNoBadgeForAnUnverifiedOne() {
		Store.User ann = Users.login("13800000103", "pw", "Ann");
		synchronized (TestApp.server.store()) {
			// ann.v is changed under the store's monitor before her raise is added.
			ann.v = "1";
		}
		Raises.add(ann, "Night shift snacks", 8, 1);
		Raises.add(Users.user("13800000104", "pw", "Bob"), "Ward party", 4, 1);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Users.openTab(main, 5);
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_micro)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() >= 2;
			}
		});
		// Adapter positions include header views, so the first raise sits at
		// getHeaderViewsCount(); Bob's newer raise is there and Ann's is at the next position.
		int first = list.getHeaderViewsCount();
		View annsRow = list.getAdapter().getView(first + 1, null, list);
		assertEquals(View.VISIBLE, annsRow.findViewById(R.id.iv_item_vip).getVisibility());
		// Passing annsRow as convertView makes the adapter rebind a row whose badge was visible;
		// for Bob the badge must be set back to GONE, not left as it was.
		View bobsRow = list.getAdapter().getView(first, annsRow, list);
		assertEquals("Ward party", ((TextView) bobsRow.findViewById(R.id.tv_micro_item_title)).getText().toString());
		assertEquals(View.GONE, bobsRow.findViewById(R.id.iv_item_vip).getVisibility());
	}
}
