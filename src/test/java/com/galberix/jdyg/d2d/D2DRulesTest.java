/*
 * Tests the rules of D2D rooms at two levels: through the screens, and by calling the app's
 * request classes directly against the test server. The request tests share one responder whose
 * result lands in a one-slot array. code runs a request and waits for that slot, and body builds a
 * request payload the way the app encodes strings. A separate test uses three socket members to
 * check who receives room messages.
 */
package com.galberix.jdyg.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.DepartmentBean;
import com.galberix.jdyg.my.activities.AuthenticationActivity;
import com.galberix.jdyg.server.AddConsultationServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CancleGroupServer;
import com.galberix.jdyg.server.QueryDepartForQuestionServer;
import com.galberix.jdyg.server.QueryQuestionForMidServer;
import com.galberix.jdyg.ui.DepartD2DAty;
import com.galberix.jdyg.ui.PublishConsultationAty;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class D2DRulesTest {

	@Test
	public void aUserWhoIsNotMedicalStaffIsSentToAuthentication() {
		// Carl logs in with Users.login rather than Rooms.doctor. Tapping a room offers him a
		// dialog whose first item starts authentication.
		Rooms.room(Users.user("13700000012", "pw12", "Bob"), "", "胸痛待查");
		Users.login("13700000011", "pw11", "Carl");
		D2DFragment d2d = Robolectric.buildActivity(D2DFragment.class).setup().get();
		final ListView list = ((PullToRefreshListView) d2d.findViewById(R.id.activity_child_content_list)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rooms.rows(list).getCount() == 1;
			}
		});
		// Position 1 is the first room, since position 0 is the list's header.
		list.performItemClick(null, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(0);
		assertEquals(AuthenticationActivity.class.getName(), shadowOf(d2d).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * One slot that the responder fills. code resets it before each request and polls until it is
	 * set.
	 */
	private final BaseDataService.DataServiceResult[] got = new BaseDataService.DataServiceResult[1];
	/**
	 * Shared by every request in these tests. onFailure leaves the slot untouched.
	 */
	private final BaseDataService.DataServiceResponder responder = new BaseDataService.DataServiceResponder() {
		public void onResult(BaseDataService.DataServiceResult result) {
			got[0] = result;
		}

		public void onFailure() {
		}
	};

	/**
	 * Runs one request and returns its result code. Clearing the slot first matters: without it,
	 * the wait would succeed at once on the previous request's result.
	 */
	private String code(BaseDataService service) {
		got[0] = null;
		service.execute();
		Users.until(new Users.Condition() {
			public boolean met() {
				return got[0] != null;
			}
		});
		return got[0].code;
	}

	/**
	 * Concatenates each field as PFOutPutStream.writeString encodes it, in argument order. For
	 * example, body(eve.ywid, mid) is Eve's encoded ywid followed by the encoded mid.
	 */
	private static byte[] body(String... fields) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (String f : fields) {
			b.write(PFOutPutStream.writeString(f));
		}
		return b.toByteArray();
	}

	@Test
	public void onlyMembersLeaveAndTheStarterLeavingDissolvesTheRoom() throws Exception {
		Store.User bob = Users.user("13700000082", "pw82", "Bob"), eve = Users.user("13700000083", "pw83", "Eve");
		Map<String, Object> room = Rooms.room(bob, "", "胸痛待查");
		String mid = (String) room.get("mid");
		Context app = RuntimeEnvironment.getApplication();
		// Eve is not a member yet, so her leaving is refused with code 0.
		assertEquals("0", code(new CancleGroupServer(responder, body(eve.ywid, mid), "outOfficesMeeting.action", app)));
		// Joining a room id the server does not hold is refused as well.
		assertEquals("0", code(new AddConsultationServer(responder, body(eve.ywid, "999999"), "joinOfficesMeeting.action", app)));
		assertEquals("1", code(new AddConsultationServer(responder, body(eve.ywid, mid), "joinOfficesMeeting.action", app)));
		// Bob started the room, so his leaving dissolves it. The last two requests confirm this:
		// the room can no longer be queried, and the paged list is empty.
		assertEquals("1", code(new CancleGroupServer(responder, body(bob.ywid, mid), "outOfficesMeeting.action", app)));
		assertEquals("0", code(new QueryQuestionForMidServer(responder, body(eve.ywid, mid), "queryOfficesMeeting.action", app, new Conversation())));
		code(new QueryDepartForQuestionServer(responder, body(eve.ywid, "", "", "1", "10"), "queryOfficesMeetingPage.action", app));
		// got[0] still holds the page request's result, as code left it.
		assertEquals(0, ((List<?>) got[0].result).size());
	}

	@Test
	public void roomChatReachesTheMembersOnlyAndAnOutsidersMessageIsRefused() throws Exception {
		// Three socket clients. Bob starts the room with Eve as a member, and Out is never added.
		Member bob = new Member(Users.user("13700000092", "pw92", "Bob"));
		Member eve = new Member(Users.user("13700000093", "pw93", "Eve"));
		Member out = new Member(Users.user("13700000094", "pw94", "Out"));
		String mid = (String) Rooms.room(bob.user, "", "胸痛待查", eve.user).get("mid");
		bob.say(mid, "大家好", "m1");
		assertEquals("胸痛待查", eve.waitFor("gmsg", "大家好").getString("name"));
		out.say(mid, "我也来", "m2");
		// The outsider's own message is reported back to it with rs 0.
		assertEquals(0, out.waitFor("report", "m2").getInt("rs"));
		// items come in order: what the room said before the refusal would be here by now
		assertNull(out.got("gmsg", "大家好"));
		bob.close();
		eve.close();
		out.close();
	}

	@Test
	public void aConsultationNeedsATitle() {
		Rooms.doctor("13700000101", "Ian");
		PublishConsultationAty publish = Robolectric.buildActivity(PublishConsultationAty.class).setup().get();
		((EditText) publish.findViewById(R.id.et_content)).setText("没有标题");
		publish.findViewById(R.id.ib_top_bar_right).performClick();
		// The toast is the only outcome, and nothing reaches the server's room table.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		synchronized (TestApp.server.store()) {
			assertTrue(TestApp.server.store().table("d2d_room").isEmpty());
		}
	}

	@Test
	public void departmentsComeFromTheCacheOnceLoaded() {
		Rooms.doctor("13700000111", "Jan");
		Intent surgery = new Intent(RuntimeEnvironment.getApplication(), DepartD2DAty.class).putExtra("title", "外科").putExtra("Officetype", "0");
		// The first screen loads departments from the server. Waiting for a row means that load
		// has finished.
		final ListView first = (ListView) Robolectric.buildActivity(DepartD2DAty.class, surgery).setup().get().findViewById(R.id.activity_d2d_depart_list);
		Users.until(new Users.Condition() {
			public boolean met() {
				return first.getAdapter().getCount() > 0;
			}
		});
		synchronized (TestApp.server.store()) {
			// Renames the store's first office, so a second fetch from the server would show a
			// different name.
			TestApp.server.store().table("d2d_office").get(0).put("officesname", "改名的科室");
		}
		ListView again = (ListView) Robolectric.buildActivity(DepartD2DAty.class, surgery).setup().get().findViewById(R.id.activity_d2d_depart_list);
		// The second screen still shows the name from the first load, so it read a local copy
		// instead of asking the server again.
		assertEquals("普外科", ((DepartmentBean) again.getAdapter().getItem(0)).getOfficesname());
	}
}
