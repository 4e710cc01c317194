/*
 * Checks that several web screens load their pages from the local stub server, and that the
 * red-packet screen's share button leads to a system share chooser. loaded() builds a screen,
 * reads the last URL its ProgressWebView loaded and fetches that URL through
 * PerspectiveTest.fetch. It confirms the page heading and returns the URL for further checks.
 */
package com.galberix.jdyg.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.FindDidiActivity;
import com.galberix.jdyg.ui.FindDidiHbActivity;
import com.galberix.jdyg.ui.GameCentreActivity;
import com.galberix.jdyg.ui.ShareActivity;
import com.galberix.jdyg.ui.SurveyActivity;
import com.galberix.jdyg.view.ProgressWebView;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static String loaded(Class<? extends Activity> screen, int web, String title) throws Exception {
		Activity a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
		String url = shadowOf(((ProgressWebView) a.findViewById(web)).getWebView()).getLastLoadedUrl();
		// The URL must start at the stub server's HTTP port. If it does not, the assertion fails
		// with the URL as its message.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + TestApp.server.httpPort() + "/"));
		// The heading is matched with its h1 tags, so the given title must be the page's whole
		// heading.
		assertTrue(PerspectiveTest.fetch(url).contains("<h1>" + title + "</h1>"));
		return url;
	}

	@Test
	public void eachPageComesFromTheServerAndTheRedPacketPageShares() throws Exception {
		Store.User u = Users.login("13900000031", "abc123", "web");
		assertTrue(loaded(GameCentreActivity.class, R.id.pwv, "游戏中心").endsWith("/games/game_index.html"));
		assertTrue(loaded(FindDidiActivity.class, R.id.yb_didi_web, "夜班滴滴打车").endsWith("/didi.html"));
		// The survey URL must also carry the user's ywid in the s parameter, followed by a data
		// parameter.
		assertTrue(loaded(SurveyActivity.class, R.id.wv_adver, "问卷调查").contains("/voteActivityList.do?s=" + u.ywid + "&data="));
		loaded(FindDidiHbActivity.class, R.id.yb_didi_web, "滴滴与夜班APP重磅合作补贴医护");

		// A second screen is built because loaded() returns only the URL, not its activity.
		FindDidiHbActivity hb = Robolectric.buildActivity(FindDidiHbActivity.class).setup().get();
		hb.findViewById(R.id.tv_top_bar_right).performClick();
		Intent share = shadowOf(hb).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// Clicking the first child of the share sheet's root view starts a chooser, and the real
		// send intent is nested in the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(sheet).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text must end with the red-packet page link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.medapp.example/hongbao.html"));
	}
}
