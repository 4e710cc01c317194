/*
 * Walks the app from WelcomeActivity through at most 10 screens. Each round idles the main looper
 * for 1.5 s, records the screen, and takes the activity that screen started. If none was started,
 * it acts as a user would on the guide pager or the browse-role screen and checks again. The next
 * activity is built from the started intent, and the walk ends when a screen starts nothing.
 */
package com.galberix.jdyg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberix.jdyg.common.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a run (README): starts the launcher activity, follows the activities it
 * starts, and for each screen prints its class and visible texts and writes target/screens/N.png.
 * Run with -Dtest=LaunchApp; -Djdyg.server/-Djdyg.push point it at a running replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int n = 1; activity != null && n <= 10; n++) {
			// 1.5 s covers timed steps such as the one-second splash that StartTest checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			show(activity, n);
			Intent next = shadowOf(activity).getNextStartedActivity();
			ViewPager guide = (ViewPager) activity.findViewById(R.id.welcome_pager);
			if (next == null && guide != null && guide.getVisibility() == View.VISIBLE) {
				System.out.println("  (a user swipes to the last guide page and taps it)");
				// Jumps straight to the last page without animation; the idle lets the pager lay
				// that page out before its last child is clicked.
				guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
				shadowOf(Looper.getMainLooper()).idle();
				guide.getChildAt(guide.getChildCount() - 1).performClick();
				next = shadowOf(activity).getNextStartedActivity();
			}
			View role = activity.findViewById(R.id.rl_browse_mode_general);
			if (next == null && role != null) {
				System.out.println("  (a user picks a browse role and confirms)");
				role.performClick();
				activity.findViewById(R.id.btn_browse_mode_ok).performClick();
				next = shadowOf(activity).getNextStartedActivity();
			}
			// The class comes from the intent's component name, and the intent itself is passed so
			// that its extras reach the new activity; a class that is not an Activity fails
			// asSubclass.
			activity = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private void show(Activity activity, int n) throws Exception {
		System.out.println("screen " + n + ": " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		texts(root);
		// createBitmap rejects a zero width or height, so an unmeasured view still gets a 1x1
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Named by screen number and activity name, under target/screens relative to the working
		// directory, which mkdirs creates.
		File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot " + file);
	}

	private void texts(View view) {
		// isShown also checks ancestors, so a hidden subtree is skipped as a whole; empty texts
		// are not printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
