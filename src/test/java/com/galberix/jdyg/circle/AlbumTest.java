/*
 * Tests of the album screen, reached from the user-centre edit screen. Tapping the album entry
 * starts AlbumAty with the viewed user's id as "fywid"; the album must list only that user's
 * posts, show their day and month, and open the circle news screen from its top-bar button. A
 * second test opens two albums at once and checks that pulling to refresh one of them reloads that
 * album's owner's posts and only those.
 */
package com.galberix.jdyg.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.AlbumAty;
import com.galberix.jdyg.ui.CircleNewsActivity;
import com.galberix.jdyg.ui.UserCentreEditActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	@Test
	public void theProfilesAlbumShowsMyPostsAndOpensMyMessages() {
		Store.User friend = Users.user("13900000861", "abc123", "friend");
		Store.User me = Users.login("13900000862", "abc123", "reader");
		// Friendship runs both ways, so the friend's post would be visible in a circle feed; the
		// album must still leave it out.
		Circles.friends(me.ywid, friend.ywid);
		Circles.post(friend.ywid, 1, "not in my album", "");
		Circles.post(me.ywid, 2, "just for me", "");
		// rows returns a new list holding the stored maps themselves, so this put changes the
		// server's row; the day and month asserted below come from this ctime.
		Circles.rows("circles").get(1).put("ctime", new GregorianCalendar(2026, Calendar.DECEMBER, 16, 12, 0).getTimeInMillis());
		UserCentreEditActivity edit = Robolectric.buildActivity(UserCentreEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCentreEditActivity.class).putExtra("ywid", me.ywid)).setup().get();
		edit.findViewById(R.id.rl_album).performClick();
		// Robolectric does not start the next activity on a click; the intent is captured and then
		// used to build AlbumAty.
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(me.ywid, next.getStringExtra("fywid"));
		final AlbumAty album = Robolectric.buildActivity(AlbumAty.class, next).setup().get();
		// The album loads its posts from the server asynchronously, so the test waits until any
		// content view is shown.
		Users.until(new Users.Condition() {
			public boolean met() {
				return !Circles.texts(album.getWindow().getDecorView(), R.id.tv_content).isEmpty();
			}
		});
		assertEquals(Arrays.asList("just for me"), Circles.texts(album.getWindow().getDecorView(), R.id.tv_content));
		// the post's date, 16 December (utime in seconds, as TimeRender.mill2Data reads it)
		assertEquals("[16] [十二月]", Circles.texts(album.getWindow().getDecorView(), R.id.tv_day) + " "
				+ Circles.texts(album.getWindow().getDecorView(), R.id.tv_month));
		// The top-bar right button is expected to start the circle news screen.
		album.findViewById(R.id.tv_top_bar_right).performClick();
		assertEquals(CircleNewsActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAlbumOpenedEarlierStillRefreshesItsOwnPosts() {
		Store.User friend = Users.user("13900000863", "abc123", "friend");
		Store.User me = Users.login("13900000864", "abc123", "reader");
		Circles.friends(me.ywid, friend.ywid);
		Circles.post(friend.ywid, 1, "their post", "");
		Circles.post(me.ywid, 1, "my post", "");
		// Both albums are built before either has loaded, so each one's request and answer must
		// stay apart.
		final AlbumAty mine = Robolectric.buildActivity(AlbumAty.class,
				new Intent(RuntimeEnvironment.getApplication(), AlbumAty.class).putExtra("fywid", me.ywid)).setup().get();
		final AlbumAty theirs = Robolectric.buildActivity(AlbumAty.class,
				new Intent(RuntimeEnvironment.getApplication(), AlbumAty.class).putExtra("fywid", friend.ywid)).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return !Circles.texts(mine.getWindow().getDecorView(), R.id.tv_content).isEmpty()
						&& !Circles.texts(theirs.getWindow().getDecorView(), R.id.tv_content).isEmpty();
			}
		});
		Circles.post(me.ywid, 1, "my new post", "");
		// null stands in for the pull-to-refresh view.
		mine.onPullDownToRefresh(null);
		// Waits until the list differs from the first load, then expects the new post ahead of the
		// older one and the friend's post still absent.
		Users.until(new Users.Condition() {
			public boolean met() {
				return !Circles.texts(mine.getWindow().getDecorView(), R.id.tv_content).equals(Arrays.asList("my post"));
			}
		});
		assertEquals(Arrays.asList("my new post", "my post"), Circles.texts(mine.getWindow().getDecorView(), R.id.tv_content));
	}
}
