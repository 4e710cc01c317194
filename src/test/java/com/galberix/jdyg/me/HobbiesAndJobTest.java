/*
 * Tests the hobby and job pickers opened from the profile edit screen. Each picker's result
 * reaches the edit screen through back(), which waits for the picker to finish and then delivers
 * its result intent together with the intent that opened it. The main test checks the tags and the
 * job shown on the edit screen. It then checks that a fresh edit screen reloads the same values
 * from the server. The other tests cover a job picked on a directly opened UcJobActivity and the
 * refusal of a fourth hobby.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.my.activities.UcJobActivity;
import com.galberix.jdyg.my.activities.UcLabActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.ui.UserCentreEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class HobbiesAndJobTest {

	private static void pick(Activity a, int list, int position) {
		// populateItems makes the ListView build its rows, so getChildAt(position) returns a real
		// row; position is passed as both the position and the id.
		ListView lv = (ListView) a.findViewById(list);
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(position), position, position);
	}

	/** Waits for the picker to close and hands its result back to the edit screen. */
	private static void back(UserCentreEditActivity edit, Intent sent, final Activity picker) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return picker.isFinishing();
			}
		});
		// The result must be paired with the intent that started the picker, which is why callers
		// keep that intent.
		shadowOf(edit).receiveResult(sent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void hobbiesAndJobPickedAreStoredAndShownOnTheEditScreen() throws Exception {
		final Store.User me = Users.login("13900000032", "secret32", "Tags");
		final UserCentreActivity centre = Robolectric.buildActivity(UserCentreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCentreActivity.class).putExtra("ywid", me.ywid)).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "Tags".equals(Screen.text(centre, R.id.tv_top_bar_middle));
			}
		});
		Screen.click(centre, R.id.btn_bar_right_txt);
		UserCentreEditActivity edit = Robolectric.buildActivity(UserCentreEditActivity.class,
				Screen.next(centre, UserCentreEditActivity.class)).setup().get();

		Screen.click(edit, R.id.rl_like);
		Intent toLab = Screen.next(edit, UcLabActivity.class);
		UcLabActivity lab = Robolectric.buildActivity(UcLabActivity.class, toLab).setup().get();
		// Tags are clicked by their exact visible label, and each click toggles that tag's
		// selection.
		Screen.click(lab, "旅游");
		Screen.click(lab, "宠物猫");
		Screen.click(lab, R.id.tv_top_bar_right);
		back(edit, toLab, lab);
		// The latest dialog raised during the save must be closed again by the time the result
		// comes back.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Hobbies fill the slots in the order they were picked: the first goes into tv_like and
		// the second into tv_like1.
		assertEquals("旅游", Screen.text(edit, R.id.tv_like));
		assertEquals("宠物猫", Screen.text(edit, R.id.tv_like1));

		Screen.click(edit, R.id.rl_work);
		Intent toJob = Screen.next(edit, UcJobActivity.class);
		UcJobActivity job = Robolectric.buildActivity(UcJobActivity.class, toJob).setup().get();
		// Position 1 in the first list followed by position 0 in the second gives "信息技术 - 互联网",
		// the two names joined by " - ".
		pick(job, R.id.listView1, 1);
		pick(job, R.id.listView2, 0);
		back(edit, toJob, job);
		assertEquals("信息技术 - 互联网", Screen.text(edit, R.id.tv_work));

		// a new edit screen queries the profile the server stored
		final UserCentreEditActivity again = Robolectric.buildActivity(UserCentreEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCentreEditActivity.class).putExtra("ywid", me.ywid)).setup().get();
		// A fresh edit screen has only the server's copy to go by, so matching values prove the
		// picks were stored.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "信息技术 - 互联网".equals(Screen.text(again, R.id.tv_work));
			}
		});
		assertEquals("宠物猫", Screen.text(again, R.id.tv_like1));
	}

	@Test
	public void aTransportJobIsStoredAsShown() {
		final Store.User me = Users.login("13900000037", "secret37", "Pilot");
		final UcJobActivity job = Robolectric.buildActivity(UcJobActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UcJobActivity.class).putExtra("ywid", me.ywid).putExtra("type", "jobs"))
				.setup().get();
		// Position 5 in the first list followed by position 0 in the second should give "交通运输 -
		// 航空".
		pick(job, R.id.listView1, 5);
		pick(job, R.id.listView2, 0);
		// The job picker has no save button; it finishes on its own after the second list is
		// picked.
		Users.until(new Users.Condition() {
			public boolean met() {
				return job.isFinishing();
			}
		});
		assertEquals("交通运输 - 航空", shadowOf(job).getResultIntent().getStringExtra("defvaulue"));
		final UserCentreEditActivity again = Robolectric.buildActivity(UserCentreEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCentreEditActivity.class).putExtra("ywid", me.ywid)).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "交通运输 - 航空".equals(Screen.text(again, R.id.tv_work));
			}
		});
	}

	@Test
	public void aFourthHobbyIsRefused() {
		Users.login("13900000033", "secret33", "Four");
		UcLabActivity lab = Robolectric.buildActivity(UcLabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UcLabActivity.class).putExtra("type", "hobbies")
						.putExtra("defvaulue", "旅游,网购")).setup().get();
		Screen.click(lab, "养花");
		Screen.click(lab, "汽车");
		Screen.toast("最多只能选择3个标签");
		// The refused fourth tag must leave the selection count at three.
		assertEquals(3, lab.cbs.size());
	}
}
