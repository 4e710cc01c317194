/*
 * Follows the report path from a raise's detail screen. The viewer taps the report icon, picks
 * "举报" on the chooser, selects the second reason and sends it. Each step is checked by the
 * activity its intent names, and the outcome by the single dyReports row the store gains.
 */
package com.galberix.jdyg.micro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.weizhu.MicroInfoActivity;
import com.galberix.jdyg.weizhu.MicroReportActivity;
import com.galberix.jdyg.weizhu.MicroReportChooseActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MicroReportTest {

	@Test
	public void theReportIconLeadsToAReasonThatIsStoredForTheRaise() {
		Store.User ann = Users.user("13800000301", "pw", "Ann");
		Map<String, Object> raise = Raises.add(ann, "Night shift snacks", 4, 1);
		Store.User bob = Users.login("13800000302", "pw", "Bob");
		MicroInfoActivity info = Robolectric.buildActivity(MicroInfoActivity.class,
				new Intent().putExtra("micro", Raises.bean(raise, ann))).setup().get();
		// For a viewer who is not the owner, this icon starts the report chooser.
		info.findViewById(R.id.iv_micro_item_attention).performClick();

		Intent toChoose = shadowOf(info).getNextStartedActivity();
		assertEquals(MicroReportChooseActivity.class.getName(), toChoose.getComponent().getClassName());
		Activity choose = Robolectric.buildActivity(MicroReportChooseActivity.class, toChoose).setup().get();
		Raises.button(choose.getWindow().getDecorView(), "举报").performClick();
		Intent toReport = shadowOf(choose).getNextStartedActivity();
		assertEquals(MicroReportActivity.class.getName(), toReport.getComponent().getClassName());

		Activity report = Robolectric.buildActivity(MicroReportActivity.class, toReport).setup().get();
		// rb_report_two is the reason whose stored text is "违法"; it is checked before the send
		// button is pressed.
		RadioButton reason = (RadioButton) report.findViewById(R.id.rb_report_two);
		reason.setChecked(true);
		Raises.button(report.getWindow().getDecorView(), "举报").performClick();
		final Store store = TestApp.server.store();
		Users.until(new Users.Condition() {
			// The count is read under the store's monitor on every check of the condition.
			public boolean met() {
				synchronized (store) {
					return store.table("dyReports").size() == 1;
				}
			}
		});
		synchronized (store) {
			Map<String, Object> row = store.table("dyReports").get(0);
			// The report row links the raise through did and the reporting user through ywid.
			assertEquals(raise.get("id"), row.get("did"));
			assertEquals(bob.ywid, row.get("ywid"));
			assertEquals("违法", row.get("text"));
		}
	}
}
