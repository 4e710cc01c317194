package com.galberix.jdyg.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galberix.jdyg.TestApp;

import jdyg.stub.Json;
import jdyg.stub.Store;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Test helpers for the dating tests: a dating profile stored on the replacement server as saveUserMakeFriendsInfo stores one, and a list's rows laid out. */
class Dating {

	static Map<String, Object> profile(Store.User u, int sex, int age, int height, String province, String city, String edu,
			String income) {
		Store store = TestApp.server.store();
		synchronized (store) {
			u.sex = sex;
			u.age = age;
			u.islove = 1;
			return store.insert("loveProfiles", Json.obj("ywid", u.ywid, "stature", (long) height, "province", province, "city",
					city, "edu", edu, "salary", income, "claim", "善良", "hide", 0));
		}
	}

	/** The list's row view at position (headers counted) after a layout pass. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Opens the screen caller started for a result, taps the button labelled text there and hands its result back to caller. */
	static <T extends Activity> T answer(Activity caller, Class<T> screen, String text) {
		return answer(caller, screen, text, 0, null);
	}

	/** The same, typing typed into the field editId first. */
	static <T extends Activity> T answer(Activity caller, Class<T> screen, String text, int editId, String typed) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(screen, started.intent).setup().get();
		if (typed != null) {
			((EditText) a.findViewById(editId)).setText(typed);
		}
		button(a.getWindow().getDecorView(), text).performClick();
		shadowOf(caller).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return a;
	}

	/** The button with this text under root. */
	static Button button(View root, String text) {
		if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
