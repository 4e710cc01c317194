package com.galberix.jdyg.d2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.my.activities.AuthenticationActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class D2DRulesTest {

	@Test
	public void aUserWhoIsNotMedicalStaffIsSentToAuthentication() {
		Rooms.room(Users.user("13700000012", "pw12", "Bob"), "", "胸痛待查");
		Users.login("13700000011", "pw11", "Carl");
		D2DFragment d2d = Robolectric.buildActivity(D2DFragment.class).setup().get();
		final ListView list = ((PullToRefreshListView) d2d.findViewById(R.id.activity_child_content_list)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rooms.rows(list).getCount() == 1;
			}
		});
		list.performItemClick(null, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(0);
		assertEquals(AuthenticationActivity.class.getName(), shadowOf(d2d).getNextStartedActivity().getComponent().getClassName());
	}
}
