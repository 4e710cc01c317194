package com.galberix.jdyg.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galberix.jdyg.Users;

/** Waits (idling the main looper) for the next screen an activity starts. */
class Screens {
	static Intent next(final Activity activity) {
		final Intent[] next = { null };
		Users.until(new Users.Condition() {
			public boolean met() {
				if (next[0] == null) {
					next[0] = shadowOf(activity).getNextStartedActivity();
				}
				return next[0] != null;
			}
		});
		return next[0];
	}
}
