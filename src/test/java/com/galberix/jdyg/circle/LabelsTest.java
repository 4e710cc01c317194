/*
 * Runs the circle "label" flow from start to end: a label is created from the publish-permission
 * screen, then renamed with a second friend added, then deleted. Robolectric does not chain
 * activities, so each screen is built by hand from the Intent the one before it started, and
 * picker results are fed back with receiveResult. After each step the test waits for the server's
 * "labels" rows (read through Circles.rows) and for the local CircleDao to agree, and only then
 * asserts. Helpers tick friends in the picker, find a screen's list by walking its view tree, and
 * read the single stored label.
 */
package com.galberix.jdyg.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.ui.AddMemberActivity;
import com.galberix.jdyg.ui.CircleGroupActivity;
import com.galberix.jdyg.ui.CirclePublishPermissionAty;
import com.galberix.jdyg.ui.CreateLabelAty;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

	/** Ticks the friend named name in the picker and confirms; returns the intent it started or returned. */
	private static void pick(AddMemberActivity add, String name) {
		final ListView friends = (ListView) add.findViewById(R.id.ilv_add_member);
		// Waits for exactly two rows, the two friends the test sets up; the loop below looks only
		// at positions 0 and 1, so a third friend would never be checked.
		Users.until(new Users.Condition() {
			public boolean met() {
				return friends.getAdapter() != null && friends.getAdapter().getCount() == 2;
			}
		});
		for (int i = 0; i < 2; i++) {
			// Rows are built straight from the adapter with no convertView, so the name can be
			// read even if the list has not laid out any children.
			View row = friends.getAdapter().getView(i, null, friends);
			if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				// Goes through the list's item-click path, which the picker listens on; a row
				// whose name does not match is left alone.
				friends.performItemClick(row, i, i);
			}
		}
		// Confirming starts the label editor on the first use and only sets a result on the
		// second; the test reads each through getNextStartedActivity or getResultIntent.
		add.findViewById(R.id.tv_top_bar_right).performClick();
	}

	/**
	 * Depth-first search that returns the first ListView in the tree, or null if there is none;
	 * the instanceof check in the loop condition ends the loop at once for views that are not
	 * groups.
	 */
	private static ListView list(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((android.view.ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	private static Map<String, Object> label() {
		// The test keeps at most one label, so row 0 is the label; returns null before it exists
		// or after it is deleted.
		return Circles.rows("labels").isEmpty() ? null : Circles.rows("labels").get(0);
	}

	@Test
	public void aLabelIsCreatedFromThePermissionScreenEditedWithOneMoreFriendAndDeleted() {
		Store.User ann = Users.user("13900000861", "abc123", "ann");
		Store.User bob = Users.user("13900000862", "abc123", "bob");
		final Store.User me = Users.login("13900000863", "abc123", "labeller");
		Circles.friends(me.ywid, ann.ywid);
		Circles.friends(me.ywid, bob.ywid);
		// Reads the app's local database, as opposed to the server store that Circles.rows reads.
		final CircleDao dao = new CircleDao(RuntimeEnvironment.getApplication());
		ActivityController<CirclePublishPermissionAty> permissionScreen = Robolectric.buildActivity(
				CirclePublishPermissionAty.class, new Intent().putExtra("type", 1)).setup();
		CirclePublishPermissionAty permission = permissionScreen.get();
		// The friends must be cached locally (count 2, for ann and bob) before the picker opened
		// below can list them.
		Users.until(new Users.Condition() {
			public boolean met() {
				return dao.getGroupMember4Count() == 2;
			}
		});

		// create: "only these labels" with no label yet picks friends, then names the label
		permission.findViewById(R.id.bufen_info).performClick();
		// The click only records an Intent under Robolectric; the picker is built from it here.
		AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class, shadowOf(permission).getNextStartedActivity())
				.setup().get();
		pick(add, "ann");
		CreateLabelAty create = Robolectric.buildActivity(CreateLabelAty.class, shadowOf(add).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.creat_biaoqian_name_edit)).setText("night shift");
		create.findViewById(R.id.tv_top_bar_right).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				// Waits for both sides: one server label row, and one local group for this user.
				return label() != null && dao.getAllCircleGroup(me.ywid).size() == 1;
			}
		});
		// After picking only ann, the label reads "night shift <ann's ywid>", with no separator
		// needed.
		assertEquals("night shift " + ann.ywid, label().get("name") + " " + label().get("ywids"));

		// edit: from the label list, rename and add bob through the picker (type 6)
		permissionScreen.pause().resume();
		permission.findViewById(R.id.bufen_bianji).performClick();
		ActivityController<CircleGroupActivity> groupsScreen = Robolectric.buildActivity(CircleGroupActivity.class,
				shadowOf(permission).getNextStartedActivity()).setup();
		ListView labels = list(groupsScreen.get().getWindow().getDecorView());
		// Position 0 is the only label; no row view is passed, so the click relies only on
		// position and id.
		labels.performItemClick(null, 0, 0);
		Intent toEdit = shadowOf(groupsScreen.get()).getNextStartedActivity();
		CreateLabelAty edit = Robolectric.buildActivity(CreateLabelAty.class, toEdit).setup().get();
		((EditText) edit.findViewById(R.id.creat_biaoqian_name_edit)).setText("night team");
		GridView heads = (GridView) edit.findViewById(R.id.creat_biaoqian_people_grid);
		// Cell 1 is the cell after ann's head (cell 0); as the next started Intent shows, tapping
		// it opens the friend picker.
		heads.performItemClick(null, 1, 1);
		Intent toPicker = shadowOf(edit).getNextStartedActivity();
		AddMemberActivity more = Robolectric.buildActivity(AddMemberActivity.class, toPicker).setup().get();
		pick(more, "bob");
		// Hands the picker's result back to the editor, which would otherwise never see bob.
		shadowOf(edit).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(more).getResultIntent());
		edit.findViewById(R.id.tv_top_bar_right).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "night team".equals(label().get("name"));
			}
		});
		assertEquals(1, Circles.rows("labels").size());
		// Ids are joined by commas in pick order: ann from the create step, then bob.
		assertEquals(ann.ywid + "," + bob.ywid, label().get("ywids"));

		// delete: from the label list again
		groupsScreen.pause().resume();
		labels.performItemClick(null, 0, 0);
		CreateLabelAty delete = Robolectric.buildActivity(CreateLabelAty.class, shadowOf(groupsScreen.get()).getNextStartedActivity())
				.setup().get();
		delete.findViewById(R.id.creat_biaoqian_delete).performClick();
		// Item 0 of the latest dialog is the choice that confirms the delete.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.rows("labels").isEmpty();
			}
		});
		groupsScreen.pause().resume();
		// Only after one more resume does the list adapter show that the label is gone.
		assertEquals(0, labels.getAdapter().getCount());
	}
}
