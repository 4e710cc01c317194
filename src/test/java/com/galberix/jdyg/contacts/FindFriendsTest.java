/*
 * Drives the add-contact screens end to end against the replacement server. Two users first get
 * the same company name through the updateUser action, and the test waits until the store shows
 * both. A search by mobile number then opens the found user's profile, and a same-hospital search
 * lists only that user. Last, the invite sheet's choice comes back as a result and starts a share
 * chooser. Each screen is started from the Intent its predecessor recorded, and each is checked
 * for leftover Latin placeholder text.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.User;
import com.galberix.jdyg.server.UpdataInfoServer;
import com.galberix.jdyg.ui.AddContactActivity;
import com.galberix.jdyg.ui.AddContactSearchActivity;
import com.galberix.jdyg.ui.BottomBarActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

	@Test
	public void textAndSameHospitalSearchesFindTheUserWhoseProfileOpensAndTheInviteSheetSharesTheInvitation() throws IOException {
		Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		String mobile = Rel.mobile();
		// The found user's name and the hospital name both carry the fresh mobile number, so
		// neither can match rows left by other tests.
		Store.User found = Users.user(mobile, "pw1234", "赵" + mobile);
		final String hospitalName = "协和医院" + mobile;
		for (Store.User u : new Store.User[] { me, found }) {
			// The update goes through the app's own request class rather than the store, so the
			// profile rows are written the way the app writes them.
			new UpdataInfoServer(null, ContactsServerTest.body(u.ywid, "company", hospitalName), "updateUser.action",
					RuntimeEnvironment.getApplication()).execute();
		}
		// The search must not start before both profile rows hold the shared company name.
		Users.until(new Users.Condition() {
			public boolean met() {
				return ContactSettingsTest.rows("profiles", "company", hospitalName) == 2;
			}
		});
		// Written before the first screen is built, so the value is already in place when that
		// screen sets itself up.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("identify", 1)
				.commit();

		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		assertEquals("", Rel.latin(add));
		((EditText) add.findViewById(R.id.contact_search_friend)).setText(mobile);
		add.findViewById(R.id.tv_top_bar_right).performClick();
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(AddContactSearchActivity.class.getName(), next.getComponent().getClassName());

		AddContactSearchActivity search = Robolectric.buildActivity(AddContactSearchActivity.class, next).setup().get();
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.lv_bigv)).getRefreshableView();
		// The search runs asynchronously, so the count is polled until the single matching row
		// appears.
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1;
			}
		});
		shadowOf(list).performItemClick(0);
		Intent profile = shadowOf(search).getNextStartedActivity();
		assertEquals(UserCentreActivity.class.getName(), profile.getComponent().getClassName());
		// The profile Intent must carry the clicked row's ywid, or the wrong user's profile would
		// open.
		assertEquals(found.ywid, profile.getStringExtra("ywid"));
		assertEquals("", Rel.latin(search));

		// Both profiles hold the hospital name, yet exactly one row is expected and it must be the
		// found user, so the signed-in user is left out of the list.
		shadowOf((GridView) add.findViewById(R.id.contact_search_type)).performItemClick(0);
		final ListView hospital = ((PullToRefreshListView) Robolectric.buildActivity(AddContactSearchActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get().findViewById(R.id.lv_bigv)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return hospital.getAdapter().getCount() == 1;
			}
		});
		assertEquals(found.ywid, ((User) hospital.getAdapter().getItem(0)).getYwid());

		add.findViewById(R.id.add_book_but).performClick();
		Intent sheet = shadowOf(add).getNextStartedActivity();
		assertEquals(BottomBarActivity.class.getName(), sheet.getComponent().getClassName());
		BottomBarActivity bar = Robolectric.buildActivity(BottomBarActivity.class, sheet).setup().get();
		assertEquals("", Rel.latin(bar));
		bar.findViewById(R.id.tv_weixin).performClick();
		// The sheet's result Intent is handed back to the add screen by hand, since the screens
		// are built separately and nothing passes results between them.
		shadowOf(add).receiveResult(sheet, Activity.RESULT_OK, shadowOf(bar).getResultIntent());
		Intent share = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real share Intent, whose text must contain the invitation-code
		// wording.
		assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("邀请码"));
	}
}
