/*
 * Checks the user's own raise list and the screens it leads to. Raises are seeded with different
 * values in the last argument of Raises.add. The list is opened from the side menu or directly,
 * and each row's tap is checked by the activity class it starts. The pairings asserted are 5 to
 * MicroManageStatus1Activity, 1 to MicroManageActivity, 0 to MicroManageStatus3Activity, 3 to
 * MicroManageStatus4Activity and 4 to MicroManageStatus2Activity. The opened screens are then
 * built from those intents, and their name, time, progress and supporter views are checked.
 */
package com.galberix.jdyg.micro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.weizhu.MicroManageActivity;
import com.galberix.jdyg.weizhu.MicroManageStatus1Activity;
import com.galberix.jdyg.weizhu.MicroManageStatus2Activity;
import com.galberix.jdyg.weizhu.MicroManageStatus3Activity;
import com.galberix.jdyg.weizhu.MicroManageStatus4Activity;
import com.galberix.jdyg.weizhu.MicroPublishActivity;
import com.galberix.jdyg.weizhu.MicroSupporterActivity;
import com.galberix.jdyg.weizhu.MyMicroActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyMicroTest {

	@Test
	public void theSideMenuListsMyRaisesAndEachOpensTheScreenForItsState() {
		Store.User ann = Users.login("13800000501", "pw", "Ann");
		Raises.add(ann, "Running raise", 4, 1);
		Raises.add(Users.user("13800000502", "pw", "Bob"), "Bob's raise", 4, 1);
		Raises.add(ann, "Closed raise", 4, 5);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// toggle opens the side menu that holds the micro entry.
		main.toggle();
		main.findViewById(R.id.tv_menu_micro).performClick();
		Intent toMine = shadowOf(main).getNextStartedActivity();
		assertEquals(MyMicroActivity.class.getName(), toMine.getComponent().getClassName());

		Activity mine = Robolectric.buildActivity(MyMicroActivity.class, toMine).setup().get();
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_micro)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				// Bob's raise is left out, so Ann's two raises make the count 2.
				return list.getAdapter().getCount() == 2;
			}
		});
		// "Closed raise" was added last, so it is row 0, and its title is shown in
		// item_my_micro_zt.
		assertEquals("Closed raise", ((TextView) Raises.row(list, 0).findViewById(R.id.item_my_micro_zt)).getText().toString());
		Raises.row(list, 0).performClick();
		assertEquals(MicroManageStatus1Activity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		Raises.row(list, 1).performClick();
		Intent toManage = shadowOf(mine).getNextStartedActivity();
		assertEquals(MicroManageActivity.class.getName(), toManage.getComponent().getClassName());
		final Activity manage = Robolectric.buildActivity(MicroManageActivity.class, toManage).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "Running raise".equals(((TextView) manage.findViewById(R.id.micro_manage_name)).getText().toString());
			}
		});
		// The running raise has no joins, so progress reads 0.00% and no supporter avatar is
		// shown.
		assertEquals("0.00%", text(manage, R.id.micro_manage_wancheng_text));
		assertTrue(((CheckBox) manage.findViewById(R.id.micro_manage_tijiao_check)).isChecked());
		assertEquals("提交审核", text(manage, R.id.micro_manage_tijiao_check));
		assertFalse(manage.findViewById(R.id.micro_manage_zhici_head1).isShown());
	}

	/**
	 * Reads a TextView's text from the activity by id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void expiredRefusedAndFailedRaisesOpenTheirStatusScreensWithTheRaiseShown() {
		Store.User ann = Users.login("13800000503", "pw", "Ann");
		Store.User bob = Users.user("13800000504", "pw", "Bob");
		Map<String, Object> expired = Raises.add(ann, "Expired raise", 4, 4);
		Raises.add(ann, "Refused raise", 4, 3);
		Raises.add(ann, "Failed raise", 4, 0);
		Store store = TestApp.server.store();
		synchronized (store) {
			bob.headpic = "upload/bob.jpg";
			// Bob gets a head picture and one join of 25.0 on the expired raise, so its status
			// screen has one supporter to show.
			store.insert("raiseJoins", Json.obj("raiseid", expired.get("id"), "ywid", bob.ywid, "score", 25.0, "ctime", 1L));
		}
		Activity mine = Robolectric.buildActivity(MyMicroActivity.class, new Intent()).setup().get();
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_micro)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 3;
			}
		});
		// Rows come newest first, so the failed, refused and expired raises sit at rows 0, 1 and 2
		// and are matched to these screens in that order.
		Class<?>[] screens = { MicroManageStatus3Activity.class, MicroManageStatus4Activity.class, MicroManageStatus2Activity.class };
		Activity[] shown = new Activity[3];
		for (int i = 0; i < 3; i++) {
			Raises.row(list, i).performClick();
			Intent open = shadowOf(mine).getNextStartedActivity();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			shown[i] = Robolectric.buildActivity((Class<? extends Activity>) screens[i], open).setup().get();
			// Each status screen opened in the loop shows "活动管理" as its title.
			assertEquals("活动管理", text(shown[i], R.id.tv_top_bar_middle));
		}
		assertEquals("Failed raise", text(shown[0], R.id.micro_manage_name));
		assertEquals("Refused raise", text(shown[1], R.id.micro_manage_name));
		String published = text(shown[1], R.id.micro_manage_tijiao_time);
		// The submit time reads as a date and an hours:minutes time, and the failed raise shows
		// the same text as the refused one.
		assertTrue(published.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(published, text(shown[0], R.id.micro_manage_tijiao_time));
		assertEquals("重新提交", text(shown[1], R.id.tv_audit_failure_btn));
		// Resubmitting starts the publish screen and finishes the refused-raise screen.
		shown[1].findViewById(R.id.tv_audit_failure_btn).performClick();
		assertEquals(MicroPublishActivity.class.getName(), shadowOf(shown[1]).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown[1].isFinishing());

		final Activity out = shown[2];
		assertEquals("Expired raise", text(out, R.id.micro_manage_name));
		// The single join of 25.0 shows as 25.00% on the expired raise, where the running raise
		// with none showed 0.00%.
		assertEquals("25.00%", text(out, R.id.micro_manage_wancheng_text));
		Users.until(new Users.Condition() {
			public boolean met() {
				return out.findViewById(R.id.micro_manage_zhici_head1).getVisibility() == View.VISIBLE;
			}
		});
		// Only the first supporter avatar appears, matching the single join.
		assertEquals(View.GONE, out.findViewById(R.id.micro_manage_zhici_head2).getVisibility());
		out.findViewById(R.id.micro_manage_zhici_head).performClick();
		Intent supporters = shadowOf(out).getNextStartedActivity();
		assertEquals(MicroSupporterActivity.class.getName(), supporters.getComponent().getClassName());
		// Tapping the supporter strip opens the supporter list with this raise's id under
		// "microId".
		assertEquals(expired.get("id"), supporters.getStringExtra("microId"));
	}
}
