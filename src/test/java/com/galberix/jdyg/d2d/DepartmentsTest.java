/*
 * Tests the department path to D2D rooms: from the D2D screen to a department list, then to one
 * department's rooms. The first test walks the navigation by taps and checks that only rooms filed
 * under the tapped department appear. The second opens a department's room list directly and
 * checks that a pull-down drops a room removed from the server after the list was shown.
 */
package com.galberix.jdyg.d2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.bean.DepartmentBean;
import com.galberix.jdyg.db.dao.DepartmentDao;
import com.galberix.jdyg.ui.D2DAty;
import com.galberix.jdyg.ui.DepartChildAty;
import com.galberix.jdyg.ui.DepartD2DAty;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class DepartmentsTest {

	@Test
	public void aDepartmentListsItsOwnRooms() {
		Rooms.doctor("13700000021", "Dora");
		D2DFragment d2d = Robolectric.buildActivity(D2DFragment.class).setup().get();
		d2d.findViewById(R.id.activity_d2d_depart).performClick();
		Intent next = shadowOf(d2d).getNextStartedActivity();
		assertEquals(D2DAty.class.getName(), next.getComponent().getClassName());
		D2DAty d2dAty = Robolectric.buildActivity(D2DAty.class, next).setup().get();
		// In D2DAty, activity_d2d_n is the entry that starts the department list built next.
		d2dAty.findViewById(R.id.activity_d2d_n).performClick();

		DepartD2DAty departs = Robolectric.buildActivity(DepartD2DAty.class, shadowOf(d2dAty).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) departs.findViewById(R.id.activity_d2d_depart_list);
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// The first department, which the assertions below expect to be the one named 心内科.
		DepartmentBean cardio = (DepartmentBean) list.getAdapter().getItem(0);
		assertEquals("心内科", cardio.getOfficesname());
		// The shown list has as many rows as the local department table returns for "1", so
		// loading the list also stored it locally.
		assertEquals(list.getAdapter().getCount(), new DepartmentDao().getListData("1").size());
		Store.User bob = Users.user("13700000022", "pw22", "Bob");
		// Both rooms are made after the list loaded. One is filed under this department's oid, and
		// the other has no department, so it must not show in this department's list.
		Rooms.room(bob, String.valueOf(cardio.getOid()), "房颤抗凝");
		Rooms.room(bob, "", "别的科室");

		list.performItemClick(null, 0, 0);
		Intent child = shadowOf(departs).getNextStartedActivity();
		assertEquals(DepartChildAty.class.getName(), child.getComponent().getClassName());
		DepartChildAty rooms = Robolectric.buildActivity(DepartChildAty.class, child).setup().get();
		final ListView roomList = ((PullToRefreshListView) rooms.findViewById(R.id.activity_child_content_list)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rooms.rows(roomList).getCount() > 0;
			}
		});
		// Exactly one row once the list has loaded, so the room without a department is left out.
		assertEquals(1, Rooms.rows(roomList).getCount());
		assertEquals("房颤抗凝", ((DepartQuestionBean) Rooms.rows(roomList).getItem(0)).getTitle());
	}

	@Test
	public void aRoomDissolvedSinceTheListWasShownIsGoneAfterAPullDown() {
		Rooms.doctor("13700000023", "Dora");
		Store.User bob = Users.user("13700000024", "pw24", "Bob");
		Map<String, Object> room = Rooms.room(bob, "1", "房颤抗凝");
		// the Intent DepartD2DAty sends for a department row
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartChildAty.class);
		intent.putExtra("title", "心内科");
		// A long rather than a string, as the extra is sent. The value 1 matches the department
		// given to Rooms.room above.
		intent.putExtra("oId", 1L);
		DepartChildAty rooms = Robolectric.buildActivity(DepartChildAty.class, intent).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) rooms.findViewById(R.id.activity_child_content_list);
		final ListView roomList = pull.getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rooms.rows(roomList).getCount() == 1;
			}
		});
		synchronized (TestApp.server.store()) { // Bob dissolves it, as outOfficesMeeting does
			// Both the table row and the rooms map entry are removed, so neither the list query
			// nor a lookup by mid still finds the room.
			TestApp.server.store().table("d2d_room").remove(room);
			TestApp.server.store().rooms.remove(room.get("mid"));
		}
		// Starts the same refresh a user's pull-down would start.
		pull.doPullRefreshing(true, 0);
		final View none = rooms.findViewById(R.id.activity_child_content_image);
		Users.until(new Users.Condition() {
			public boolean met() {
				// The empty-state image shows once the refreshed list comes back with no rooms.
				return none.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, Rooms.rows(roomList).getCount());
	}
}
