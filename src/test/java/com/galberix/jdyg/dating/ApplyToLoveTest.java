/*
 * Checks the apply flow on a dating event. A logged-in user opens the event's details, taps the
 * apply label, types a message on the apply form and submits it. Robolectric does not deliver
 * activity results on its own, so the form's result is handed back to the details screen by hand.
 * After that, the list must gain the applicant's row with the message, the label must switch to
 * the cancel text, and the store must hold the application under the user's ywid.
 */
package com.galberix.jdyg.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.tolove.ApplyToLoveActivity;
import com.galberix.jdyg.tolove.DetailsToLoveActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.DatingActions;
import jdyg.stub.Store;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ApplyToLoveTest {

	@Test
	public void theApplicationWithItsMessageIsListedOnTheEvent() {
		Store.User cat = Users.login("13800001261", "pw", "Cat");
		Store store = TestApp.server.store();
		// The event starts a day ahead (24 hours in milliseconds); DatingRulesTest shows that an
		// application to an event already started is refused.
		Map<String, Object> walk = DatingActions.addEvent(store, "Spring walk", "West Lake",
				System.currentTimeMillis() + 24L * 3600 * 1000, 5, 5, "户外");
		DetailsToLoveActivity details = Robolectric.buildActivity(DetailsToLoveActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailsToLoveActivity.class).putExtra("eId", "" + walk.get("id")))
				.setup().get();
		final ListView list = ((PullToRefreshListView) details.findViewById(R.id.detail_user_list)).getRefreshableView();
		final TextView apply = (TextView) details.findViewById(R.id.tv_love_right);
		// Waits for the details to load, which shows as the label reading the apply text; a tap
		// made earlier would act on the label's first state.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "报名找人约会".equals(apply.getText().toString());
			}
		});
		apply.performClick();
		// The apply form is started for a result, so its Intent comes from the for-result queue
		// rather than getNextStartedActivity.
		ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		final ApplyToLoveActivity form = Robolectric.buildActivity(ApplyToLoveActivity.class, started.intent).setup().get();
		((EditText) form.findViewById(R.id.apply_submit_et)).setText("I like walking");
		form.findViewById(R.id.tv_top_bar_right).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return form.isFinishing();
			}
		});
		// Passes the form's result code and Intent back to the details screen, which is what lets
		// it reload.
		shadowOf(details).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

		Users.until(new Users.Condition() {
			public boolean met() {
				// Two rows means the event's own row at position 0 plus Cat's application at
				// position 1.
				return list.getAdapter().getCount() == 2 && "取消报名".equals(apply.getText().toString());
			}
		});
		assertEquals("Cat", ((TextView) Dating.row(list, 1).findViewById(R.id.detail_op_name)).getText().toString());
		assertEquals("I like walking", ((TextView) Dating.row(list, 1).findViewById(R.id.detail_op_submit)).getText().toString());
		synchronized (store) {
			// Cat's is the only application in this store, so row 0 of the table is hers.
			assertEquals(cat.ywid, store.table("appointmentApplies").get(0).get("ywid"));
		}
	}
}
