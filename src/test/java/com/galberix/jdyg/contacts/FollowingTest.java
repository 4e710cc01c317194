package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.contactor.fragment.AttentionActivity;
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
		final Store.User doctor = Users.user(Rel.mobile(), "pw1234", "王医生");

		AttentionActivity screen = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_att) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView offered = (ListView) dialog.findViewById(R.id.lv_att);
		assertEquals("", Rel.latin(dialog.getWindow().getDecorView()));
		View row = offered.getAdapter().getView(0, null, offered);
		assertEquals("王医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.tv_att).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rel.follows(me, doctor);
			}
		});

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
}
