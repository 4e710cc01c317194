/*
 * Creates a group from the group list screen. The info screen refuses to go on without a name.
 * Once the name and summary are filled in, the group home screen opens and shows the summary. The
 * server store then holds the group with its creator as owner and sole member, and the home screen
 * shows its gid.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.contactor.fragment.GroupFragment;
import com.galberix.jdyg.ui.CreatGroupInfoActivity;
import com.galberix.jdyg.ui.GroupHomeActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

	@Test
	public void aNamedGroupIsCreatedWithItsCreatorAsLeaderAndMember() {
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		GroupFragment groups = Robolectric.buildActivity(GroupFragment.class).setup().get();
		groups.findViewById(R.id.tv_top_bar_right).performClick();
		Intent create = ContactSettingsTest.next(groups, CreatGroupInfoActivity.class);

		CreatGroupInfoActivity info = Robolectric.buildActivity(CreatGroupInfoActivity.class, create).setup().get();
		assertEquals("", Rel.latin(info));
		info.findViewById(R.id.tv_top_bar_right).performClick();
		// With the fields empty, confirming starts nothing.
		assertNull(shadowOf(info).getNextStartedActivity());
		((EditText) info.findViewById(R.id.riv_name_edit)).setText("夜班护士群" + me.ywid);
		((EditText) info.findViewById(R.id.riv_sumer_edit)).setText("值夜班的互相帮忙");
		info.findViewById(R.id.tv_top_bar_right).performClick();
		Intent home = ContactSettingsTest.next(info, GroupHomeActivity.class);

		final GroupHomeActivity screen = Robolectric.buildActivity(GroupHomeActivity.class, home).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return ((TextView) screen.findViewById(R.id.tv_sign)).getText().toString().equals("值夜班的互相帮忙");
			}
		});
		Store s = TestApp.server.store();
		synchronized (s) {
			Store.Group created = null;
			for (Store.Group g : s.groups.values()) {
				// Keeps the last group with the matching name; if none matches, created stays null
				// and the next line throws.
				created = g.name.equals("夜班护士群" + me.ywid) ? g : created;
			}
			assertEquals(me.ywid, created.owner);
			assertEquals(Arrays.asList(me.ywid), created.members);
			assertEquals(created.gid, ((TextView) screen.findViewById(R.id.tv_ywid)).getText().toString());
		}
	}
}
