/*
 * Reports a topic and a reply through ReportActivity and checks the rows it adds to the server's
 * tribe_report table. report clicks a row's report link, builds ReportActivity from the recorded
 * intent, clicks a reason, and waits until exactly one row has been added and the screen is
 * finishing; lastReport then returns the newest row. reports and lastReport read the table while
 * holding the store's monitor.
 */
package com.galberix.jdyg.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.ReportActivity;
import com.galberix.jdyg.ui.TopicDetailActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	static int reports() {
		Store store = TestApp.server.store();
		synchronized (store) {
			return store.table("tribe_report").size();
		}
	}

	/**
	 * The newest report is the last element; this throws on an empty table, so it is only called
	 * after report has seen the count grow.
	 */
	static Map<String, Object> lastReport() {
		Store store = TestApp.server.store();
		synchronized (store) {
			List<Map<String, Object>> t = store.table("tribe_report");
			return t.get(t.size() - 1);
		}
	}

	/** Clicks 举报 on a row of the detail screen, then a reason on ReportActivity; returns the report stored. */
	static Map<String, Object> report(TopicDetailActivity detail, ListView list, int row, int reason) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.tv_report).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), open.getComponent().getClassName());
		final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
		// The count is taken after the screen is built but before the reason is clicked, so only
		// the report from that click counts as the one added.
		final int before = reports();
		report.findViewById(reason).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				// Both must hold: the report is stored and the screen has closed itself.
				return reports() == before + 1 && report.isFinishing();
			}
		});
		return lastReport();
	}

	@Test
	public void theTopicAndAReplyAreReportedWithTheReasonPicked() {
		Store.User author = TribeHomeTest.topic("有问题的帖");
		Store.User me = Users.login("13900000008", "pw", "小郑");
		Store store = TestApp.server.store();
		// The reply's id comes from the store's counter before the monitor is taken, and is
		// matched later against the report's sucid.
		String subid, sucid = "" + store.nextId();
		synchronized (store) {
			List<Map<String, Object>> all = store.table("tribe_topic");
			// The newest topic row is the one TribeHomeTest.topic just added.
			subid = (String) all.get(all.size() - 1).get("subid");
			store.insert("tribe_comment", Json.obj("sucid", sucid, "subid", subid, "ywidF", author.ywid, "ywidT", "", "psucid",
					"0", "content", "广告回复", "pic", "", "rows", "1", "ctime", System.currentTimeMillis()));
		}
		TopicDetailActivity detail = TopicDetailTest.openNewest();
		// Two rows: the topic and the one reply inserted above.
		ListView list = TopicDetailTest.rows(detail, 2);

		// Row 0 reports the topic itself, kind "subject" with its subid; row 1 reports the reply,
		// kind "comment" with its author's ywid as toid.
		Map<String, Object> r = report(detail, list, 0, R.id.tv_illegal);
		assertEquals("subject", r.get("kind"));
		assertEquals(subid, r.get("subid"));
		assertEquals(me.ywid, r.get("ywid"));
		assertEquals("违法", r.get("reason"));

		r = report(detail, list, 1, R.id.tv_adversting);
		assertEquals("comment", r.get("kind"));
		assertEquals(sucid, r.get("sucid"));
		assertEquals("广告回复", r.get("content"));
		assertEquals(author.ywid, r.get("toid"));
		assertEquals("广告", r.get("reason"));
		assertTrue(me.ywid.equals(r.get("ywid")));
	}
}
