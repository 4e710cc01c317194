/*
 * Walks an applicant through an event's details screen. With Ann and Bob both applied, the list
 * shows the event's row and the two applicants, and the apply label reads as cancel. Ann sends
 * flowers to Bob from his row, shares the event, opens its info screen, and cancels through the
 * label's dialog. Afterwards her row and her stored application are gone and the label reads as
 * apply again. Each network step is awaited with Users.until.
 */
package com.galberix.jdyg.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.ToLoveEventBean;
import com.galberix.jdyg.tolove.DetailsToLoveActivity;
import com.galberix.jdyg.tolove.InfoToLoveActivity;
import com.galberix.jdyg.ui.ShareActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.DatingActions;
import jdyg.stub.Json;
import jdyg.stub.Store;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsToLoveTest {

	@Test
	public void anApplicantSeesTheOthersSendsFlowersSharesAndCancels() {
		final Store.User ann = Users.login("13800001251", "pw", "Ann");
		Store.User bob = Users.user("13800001252", "pw", "Bob");
		final Store store = TestApp.server.store();
		final Map<String, Object> walk = DatingActions.addEvent(store, "Spring walk", "West Lake",
				System.currentTimeMillis() + 24L * 3600 * 1000, 5, 5, "户外");
		synchronized (store) {
			// Ann's application is inserted first and Bob's second; Bob's row is expected at
			// position 2.
			store.insert("appointmentApplies", Json.obj("aid", walk.get("id"), "ywid", ann.ywid, "content", "hi", "ctime", 1L));
			store.insert("appointmentApplies", Json.obj("aid", walk.get("id"), "ywid", bob.ywid, "content", "yo", "ctime", 2L));
		}
		final DetailsToLoveActivity details = Robolectric.buildActivity(DetailsToLoveActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailsToLoveActivity.class).putExtra("eId", "" + walk.get("id")))
				.setup().get();
		final ListView list = ((PullToRefreshListView) details.findViewById(R.id.detail_user_list)).getRefreshableView();
		final TextView apply = (TextView) details.findViewById(R.id.tv_love_right);
		Users.until(new Users.Condition() {
			public boolean met() {
				// Three rows are the event's row plus both applicants; the cancel text shows
				// because the logged-in Ann has applied.
				return list.getAdapter().getCount() == 3 && "取消报名".equals(apply.getText().toString());
			}
		});
		assertEquals("Spring walk", ((TextView) Dating.row(list, 0).findViewById(R.id.tv_love_name)).getText().toString());
		assertEquals("Bob", ((TextView) Dating.row(list, 2).findViewById(R.id.detail_op_name)).getText().toString());

		// flowers to Bob
		Dating.row(list, 2).findViewById(R.id.tv_btn).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The button text turns to the sent text once the server accepts the flowers.
				return "已送".equals(((TextView) Dating.row(list, 2).findViewById(R.id.tv_btn)).getText().toString());
			}
		});
		synchronized (store) {
			// The single flowers row records Ann as fr and Bob as to.
			assertEquals(ann.ywid + ">" + bob.ywid, store.table("appointmentFlowers").get(0).get("fr") + ">"
					+ store.table("appointmentFlowers").get(0).get("to"));
		}

		// share, the event's info
		details.findViewById(R.id.tv_top_bar_right).performClick();
		// On this screen the top-right button starts sharing.
		assertEquals(ShareActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		Dating.row(list, 0).findViewById(R.id.iv_goto_info).performClick();
		Intent info = shadowOf(details).getNextStartedActivity();
		assertEquals(InfoToLoveActivity.class.getName(), info.getComponent().getClassName());
		// The info screen receives the event as a serializable ToLoveEventBean whose address is
		// the place given to addEvent.
		assertEquals("West Lake", ((ToLoveEventBean) info.getSerializableExtra("bean")).getAddress());
		Robolectric.buildActivity(InfoToLoveActivity.class, info).setup();

		// cancel the application
		apply.performClick();
		// Since Ann has applied, tapping the label opens a list dialog, and item 0 cancels.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 2 && "报名找人约会".equals(apply.getText().toString());
			}
		});
		synchronized (store) {
			// Only Bob's application remains in the store.
			assertEquals(1, store.table("appointmentApplies").size());
		}
	}
}
