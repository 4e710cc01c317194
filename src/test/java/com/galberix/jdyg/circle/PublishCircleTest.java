/*
 * Sends a text post marked private from the publish screen, then checks that it appears in the
 * circle list right away and is stored on the server with type 2. The permission screen's choice
 * is passed back into the publish screen by hand, as Robolectric delivers no activity results on
 * its own.
 */
package com.galberix.jdyg.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.CirclePublishPermissionAty;
import com.galberix.jdyg.ui.PublishCircleAty;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublishCircleTest {

	@Test
	public void aPrivateTextPostShowsAtOnceAndIsStoredAsPrivate() {
		Store.User me = Users.login("13900000841", "abc123", "poster");
		final CircleActivity circle = Circles.open();
		// A long click on the bar button opens the text-only publish screen; that screen's Intent
		// is the next one started.
		circle.findViewById(R.id.btn_bar_right).performLongClick();
		PublishCircleAty publish = Robolectric.buildActivity(PublishCircleAty.class, shadowOf(circle).getNextStartedActivity())
				.setup().get();
		((EditText) publish.findViewById(R.id.publish_circle_info)).setText("quiet night");
		// the bar's own field and send button stay hidden here; who may see it reads 公开 until chosen
		assertFalse(publish.findViewById(R.id.tv_send).isShown());
		assertEquals("公开", ((TextView) publish.findViewById(R.id.yunxu_set)).getText().toString());

		publish.findViewById(R.id.yunxu_info).performClick();
		Intent toPermission = shadowOf(publish).getNextStartedActivity();
		CirclePublishPermissionAty permission = Robolectric.buildActivity(CirclePublishPermissionAty.class, toPermission)
				.setup().get();
		// Chooses the only_info option and confirms; the permission screen leaves its choice as
		// its result.
		permission.findViewById(R.id.only_info).performClick();
		permission.findViewById(R.id.tv_top_bar_right).performClick();
		// Feeds that result back into the publish screen by hand.
		shadowOf(publish).receiveResult(toPermission, Activity.RESULT_OK, shadowOf(permission).getResultIntent());

		publish.findViewById(R.id.tv_top_bar_right).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				// Waits for the post both in the list and as the single server row.
				return Circles.titles(circle).contains("quiet night") && Circles.rows("circles").size() == 1;
			}
		});
		Map<String, Object> row = Circles.rows("circles").get(0);
		// Joined in this way, the row reads "<ywid> 2 quiet night"; type 2 is what the private
		// choice stores.
		assertEquals(me.ywid + " 2 quiet night", row.get("ywid") + " " + row.get("type") + " " + row.get("text"));
	}
}
