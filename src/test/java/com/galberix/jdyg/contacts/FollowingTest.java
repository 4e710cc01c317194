/*
 * Covers the followed-users screen and the recommendation dialog it shows when the list is empty.
 * The first test follows a recommended user from the dialog, waits for the store to record the
 * follow, closes the dialog and expects that user in the list. The second test builds rows through
 * the adapter directly and reuses one row's view for another position, checking the dialog's isAtt
 * field after each click. The third fills the first page with ten follows, scrolls to the end and
 * expects the footer to report no more data while the ten rows stay.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.contactor.fragment.AttentionActivity;
import com.galberix.jdyg.view.AttDialog;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FollowingTest {

	@Test
	public void anEmptyListOffersRecommendedUsersAndAFollowFromTheDialogListsThem() {
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		// The signed-in user follows nobody, which is what makes the screen offer recommendations.
		final Store.User doctor = Users.user(Rel.mobile(), "pw1234", "王医生");

		AttentionActivity screen = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		// The dialog arrives after a server round trip, so the test polls until it is showing and
		// its list view exists.
		Users.until(new Users.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_att) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView offered = (ListView) dialog.findViewById(R.id.lv_att);
		assertEquals("", Rel.latin(dialog.getWindow().getDecorView()));
		// Passing no view to convert makes the adapter inflate a fresh row for the first offered
		// user.
		View row = offered.getAdapter().getView(0, null, offered);
		assertEquals("王医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.tv_att).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rel.follows(me, doctor);
			}
		});

		// Closing the dialog is expected to reload the followed list, which should now hold the
		// doctor.
		dialog.findViewById(R.id.iv_delete).performClick();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_attention)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals(doctor.ywid, ((Friend) list.getAdapter().getItem(0)).getYwid());
		assertEquals("", Rel.latin(screen));
	}

	@Test
	public void aFollowedRowDrawnInARecycledRowDoesNotFollowTheRowsEarlierUser() {
		Users.login(Rel.mobile(), "pw1234", "我");
		Users.user(Rel.mobile(), "pw1234", "王医生");
		Users.user(Rel.mobile(), "pw1234", "李护士");

		Robolectric.buildActivity(AttentionActivity.class).setup();
		Users.until(new Users.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() instanceof AttDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		AttDialog dialog = (AttDialog) ShadowDialog.getLatestDialog();
		ListView offered = (ListView) dialog.findViewById(R.id.lv_att);
		Adapter rows = offered.getAdapter();
		// Built first, for position 1, so that this view can later be passed back as a recycled
		// row.
		View second = rows.getView(1, null, offered);
		rows.getView(0, null, offered).findViewById(R.id.tv_att).performClick();
		assertEquals(0, dialog.isAtt);
		// The list reuses the second user's row for the first, now followed, user.
		rows.getView(0, second, offered).findViewById(R.id.tv_att).performClick();
		assertEquals(0, dialog.isAtt);
	}

	@Test
	public void anEmptyNextPageKeepsTheFollowedUsersListed() {
		Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		// Ten follows fill the first page, so scrolling to the end asks the server for a second
		// page that is empty.
		for (int i = 0; i < 10; i++) {
			Rel.follow(me, Users.user(Rel.mobile(), "pw1234", "医生" + i));
		}
		AttentionActivity screen = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		final PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_attention);
		ListView list = pull.getRefreshableView();
		JoinGroupTest.untilRows(list, 10);

		Users.scrollToEnd(list);
		Users.until(new Users.Condition() {
			public boolean met() {
				// Index 2 of the pull-to-refresh view is the footer whose text reports that there
				// is no more data.
				return "没有更多数据了".equals(((TextView) pull.getChildAt(2)).getText().toString());
			}
		});
		// The empty page must not clear or change the ten rows already loaded.
		assertEquals(10, list.getAdapter().getCount());
	}
}
