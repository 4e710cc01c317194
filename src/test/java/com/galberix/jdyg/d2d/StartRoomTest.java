/*
 * Drives a doctor through starting a consultation room. The D2D screen's top-right button starts
 * the publish form, which is filled and submitted. Once the form finishes, the D2D screen is
 * paused and resumed so that it loads its list again from the stub server. The test then checks
 * the single listed room's title and owner, and checks that tapping the room starts the chat
 * screen addressed to that room's mid.
 */
package com.galberix.jdyg.d2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.ui.ConsultationAty;
import com.galberix.jdyg.ui.PublishConsultationAty;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class StartRoomTest {

	@Test
	public void aStartedConsultationIsListedAndOpens() {
		// The server stores Gus with utypes "D" before he logs in, so the session starts as a
		// doctor's.
		Store.User gus = Rooms.doctor("13700000051", "Gus");
		ActivityController<D2DFragment> controller = Robolectric.buildActivity(D2DFragment.class).setup();
		D2DFragment d2d = controller.get();
		d2d.findViewById(R.id.tv_top_bar_right).performClick();
		Intent toPublish = shadowOf(d2d).getNextStartedActivity();
		assertEquals(PublishConsultationAty.class.getName(), toPublish.getComponent().getClassName());
		final PublishConsultationAty publish = Robolectric.buildActivity(PublishConsultationAty.class, toPublish).setup().get();
		((EditText) publish.findViewById(R.id.et_title)).setText("疑难肺结节");
		((EditText) publish.findViewById(R.id.et_content)).setText("男，56岁，CT见右上肺结节");
		publish.findViewById(R.id.ib_top_bar_right).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return publish.isFinishing();
			}
		});

		// The pause and resume cycle lets the screen fetch its list again after the publish screen
		// has finished.
		controller.pause().resume();
		final ListView list = ((PullToRefreshListView) d2d.findViewById(R.id.activity_child_content_list)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				// Rooms.rows strips the header and footer adapter, so this count covers only real
				// rooms.
				return Rooms.rows(list).getCount() == 1;
			}
		});
		DepartQuestionBean room = (DepartQuestionBean) Rooms.rows(list).getItem(0);
		assertEquals("疑难肺结节", room.getTitle());
		assertEquals(Long.parseLong(gus.ywid), room.getYwid());
		// performItemClick counts the header row while rows() does not, so the first room is item
		// 0 above but position 1 here.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(d2d).getNextStartedActivity();
		assertEquals(ConsultationAty.class.getName(), open.getComponent().getClassName());
		// toid carries the room's mid as a string, the same extra that Rooms.open builds for a
		// room row.
		assertEquals(room.getMid() + "", open.getStringExtra("toid"));
	}
}
