/*
 * Drives the video recorder screen under Robolectric. It registers a camera, builds the activity
 * and creates its preview surface by hand. It then clicks the record button twice and checks the
 * broadcast the screen sends back, and checks that the screen closes itself.
 */
package com.galberix.jdyg.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;

import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.video.FFmpegRecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

	@Test
	public void recordingAndStoppingAnswersWithTheVideoAndItsCover() {
		// Camera 0 is registered with the shadow camera before the activity is built, because
		// setup() runs the activity's creation steps at once.
		ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
		FFmpegRecorderActivity a = Robolectric.buildActivity(FFmpegRecorderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FFmpegRecorderActivity.class)).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceView preview = (SurfaceView) root.getChildAt(0);
		// Robolectric's fake holder never creates a surface on its own, so each callback the
		// activity registered is called by hand with the preview's holder.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		Button record = (Button) root.getChildAt(1);
		record.performClick();
		// The first click starts recording, and the button label must change to the stop text.
		assertEquals("停止", record.getText().toString());
		record.performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The shadow application keeps every broadcast sent in the test, so the answer is taken as
		// the last entry.
		Intent answer = sent.get(sent.size() - 1);
		assertEquals(Action.VIDEO_RECORDER, answer.getAction());
		assertTrue(answer.getStringExtra("path").endsWith(".mp4"));
		assertTrue(answer.getStringExtra("imagePath") != null);
		assertTrue(a.isFinishing());
	}
}
