/*
 * Robolectric tests for the short-video feature, run against the in-process server's store. Videos
 * live in the "luckypai" table, praises in "lppraise" and comments in "lpcomment". The file helper
 * writes bytes into the app cache for intent extras, post inserts video rows, and rows filters a
 * table while holding the store's lock. The tests cover publishing, detail-screen praise, comment
 * and retweet, list order and praise display, deletion, download, and the codes returned by the
 * list and remove calls. Because requests complete asynchronously, each test polls with
 * Users.until before it asserts.
 */
package com.galberix.jdyg.find;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Video;
import com.galberix.jdyg.common.activities.VideoChooseActivity;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.DeleteLPServer;
import com.galberix.jdyg.server.QueryVideoServer;
import com.galberix.jdyg.ui.LuckyPaiActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.PublishVideoActivity;
import com.galberix.jdyg.ui.VideoDetailActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.VideoDownLoad;
import com.galberix.jdyg.video.FFmpegRecorderActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LuckyPaiTest {

	/**
	 * FileOutputStream replaces any earlier file of the same name. The absolute path is returned
	 * for use as the "path" or "imagePath" extra.
	 */
	private static String file(String name, byte[] data) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream o = new FileOutputStream(f);
		o.write(data);
		o.close();
		return f.getAbsolutePath();
	}

	/**
	 * Copies the matching rows into a new list while holding the store monitor; the row maps
	 * themselves are the store's own objects. A row that lacks the key yields null and is skipped.
	 * value must not be null.
	 */
	private static List<Map<String, Object>> rows(String table, String key, String value) {
		Store store = TestApp.server.store();
		synchronized (store) {
			List<Map<String, Object>> l = new java.util.ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : store.table(table)) {
				if (value.equals(row.get(key))) {
					l.add(row);
				}
			}
			return l;
		}
	}

	@Test
	public void aRecordedVideoIsPostedWithItsCoverAndStored() throws Exception {
		final Store.User u = Users.login("13900000051", "abc123", "filmer");
		byte[] mp4 = "not really an mp4".getBytes("UTF-8");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class);
		i.putExtra("path", file("v.mp4", mp4));
		i.putExtra("imagePath", file("v.jpg", new byte[] { 1, 2, 3 }));
		PublishVideoActivity a = Robolectric.buildActivity(PublishVideoActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.et_hint)).setText("夜班的走廊");
		// The top bar's right button publishes the video.
		a.findViewById(R.id.tv_top_bar_right).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return !rows("luckypai", "ywid", u.ywid).isEmpty();
			}
		});
		Map<String, Object> row = rows("luckypai", "ywid", u.ywid).get(0);
		assertEquals("夜班的走廊", row.get("content"));
		synchronized (TestApp.server.store()) {
			// The bytes stored under the row's mp4url key must equal the bytes written to the
			// "path" file.
			assertArrayEquals(mp4, TestApp.server.store().files.get(row.get("mp4url")));
		}
		// The last broadcast sent must be "videofinish"; once it has been sent, the screen is
		// expected to be finishing.
		Users.until(new Users.Condition() {
			public boolean met() {
				List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
				return "videofinish".equals(sent.get(sent.size() - 1).getAction());
			}
		});
		assertEquals(true, a.isFinishing());
	}

	@Test
	public void aWatcherLikesCommentsAndRetweetsAVideo() throws Exception {
		Store.User owner = Users.user("13900000052", "abc123", "owner");
		Store store = TestApp.server.store();
		Map<String, Object> posted;
		// An empty forwardId marks an original video, and saveFile gives it a stored mp4url. The
		// insert returns the stored row, and the id is read back from that row.
		synchronized (store) {
			posted = store.insert("luckypai", Json.obj("ywid", owner.ywid, "content", "查房", "forwardId", "", "mp4url",
					store.saveFile("mp4", new byte[] { 0 }), "pic", "", "ctime", System.currentTimeMillis()));
		}
		String id = (String) posted.get("id");
		final Store.User u = Users.login("13900000053", "abc123", "watcher");
		// A Video is built by hand with id, owner and mp4url and passed as the "video" extra
		// together with flag 0.
		Video v = new Video();
		v.setId(id);
		v.setYwid(owner.ywid);
		v.setMp4url((String) posted.get("mp4url"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
		i.putExtra("video", v);
		i.putExtra("flag", 0);
		final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
		shows(a, "评论0转发0");
		a.findViewById(R.id.detail_msg_like).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "已赞".equals(((TextView) a.findViewById(R.id.detail_msg_like)).getText().toString());
			}
		});
		assertEquals(u.ywid, rows("lppraise", "lpid", id).get(0).get("ywid"));

		// Comment and retweet share one bottom bar. The same et_content and tv_send produce a
		// comment after detail_msg_comment is clicked and a retweet after detail_msg_retweet is
		// clicked, as the two stored rows show.
		View bottom = a.findViewById(R.id.bottom);
		a.findViewById(R.id.detail_msg_comment).performClick();
		// In comment mode the like button is no longer shown.
		assertEquals(false, a.findViewById(R.id.detail_msg_like).isShown());
		((EditText) bottom.findViewById(R.id.et_content)).setText("辛苦了");
		bottom.findViewById(R.id.tv_send).performClick();
		a.findViewById(R.id.detail_msg_retweet).performClick();
		((EditText) bottom.findViewById(R.id.et_content)).setText("转给大家");
		bottom.findViewById(R.id.tv_send).performClick();
		// A final copy of id is made so the anonymous condition can capture it.
		final String vid = id;
		Users.until(new Users.Condition() {
			public boolean met() {
				return !rows("lpcomment", "lpid", vid).isEmpty() && !rows("luckypai", "forwardId", vid).isEmpty();
			}
		});
		assertEquals("辛苦了", rows("lpcomment", "lpid", id).get(0).get("content"));
		assertEquals("转给大家", rows("luckypai", "forwardId", id).get(0).get("content"));
		// the screen reloads after each, and opened again it shows the praise
		shows(a, "评论1转发1");
		// A second screen built from the same intent has to reload the counts and the praise from
		// the server.
		VideoDetailActivity again = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
		shows(again, "评论1转发1");
		assertEquals("已赞", ((TextView) again.findViewById(R.id.detail_msg_like)).getText().toString());
	}

	/** Waits until the detail's comment and retweet tabs read counts, e.g. "评论1转发1". */
	private static void shows(final VideoDetailActivity a, final String counts) {
		Users.until(new Users.Condition() {
			public boolean met() {
				// Concatenates the two tab labels; for example, "评论1" + "转发1" gives "评论1转发1". This
				// lets both counts be compared at once.
				return counts.equals(((RadioButton) a.findViewById(R.id.detail_tv_commit)).getText().toString()
						+ ((RadioButton) a.findViewById(R.id.detail_tv_retweet)).getText());
			}
		});
	}

	private static Map<String, Object> post(Store.User u, String content, String forwardId) {
		Store store = TestApp.server.store();
		synchronized (store) {
			// The id is set explicitly as "lp" plus nextId. Only originals (empty forwardId) get a
			// saved mp4; retweets keep mp4url empty.
			return store.insert("luckypai", Json.obj("id", "lp" + store.nextId(), "ywid", u.ywid, "content", content, "forwardId", forwardId, "mp4url",
					forwardId.isEmpty() ? store.saveFile("mp4", new byte[] { 0 }) : "", "pic", "", "ctime", System.currentTimeMillis()));
		}
	}

	/**
	 * Inflates a fresh row at position, with no header offset, and reads the text of the view with
	 * that id.
	 */
	private static String rowText(ListView lv, int position, int id) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theFindTabsLuckyPaiListsTheVideosNewestFirst() {
		Store.User owner = Users.user("13900000054", "abc123", "owner");
		Store.User fan = Users.user("13900000055", "abc123", "fan");
		String id = (String) post(owner, "夜班的走廊", "").get("id");
		// The fan's post uses the original's id as its forwardId, which makes it a retweet.
		post(fan, "转给大家", id);
		Users.login("13900000056", "abc123", "viewer");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Users.openTab(main, 4);
		main.findViewById(R.id.rl_luckypai).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		LuckyPaiActivity a = Robolectric.buildActivity(LuckyPaiActivity.class, started).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_video);
		Users.until(new Users.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 2;
			}
		});
		// the retweet shows its source
		assertEquals("owner", rowText(lv, 0, R.id.tv_name));
		// Row 0 is the retweet, the newer post; its retweet label reads "转发1".
		assertEquals("转发1", rowText(lv, 0, R.id.tv_ret));
		assertEquals("夜班的走廊", rowText(lv, 1, R.id.tv_desc));
	}

	@Test
	public void myPraiseCountsOnceAndATapInTheListTakesBackThatRowsOwn() {
		Store.User owner = Users.user("13900000062", "abc123", "owner");
		post(owner, "旧的", "");
		String liked = (String) post(owner, "新的", "").get("id");
		Store.User u = Users.login("13900000063", "abc123", "liker");
		synchronized (TestApp.server.store()) {
			// The praise is seeded on the newer post, which the list shows at row 0.
			TestApp.server.store().insert("lppraise", Json.obj("lpid", liked, "ywid", u.ywid, "content", "", "ctime", 1L));
		}
		LuckyPaiActivity a = Robolectric.buildActivity(LuckyPaiActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_video);
		Users.until(new Users.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 2;
			}
		});
		View mine = lv.getAdapter().getView(0, null, lv);
		assertEquals("已赞1", ((TextView) mine.findViewById(R.id.tv_praise)).getText().toString());
		assertEquals("赞0", rowText(lv, 1, R.id.tv_praise));
		// Tapping praise on a row that is already praised takes the praise back. The freshly
		// inflated row 0 reads "赞0" right away, without a wait, so the count changes locally on
		// the tap.
		mine.findViewById(R.id.ll_praise).performClick();
		assertEquals("赞0", rowText(lv, 0, R.id.tv_praise));
	}

	@Test
	public void aVideoRecordedFromTheListIsPublishedAndListed() throws Exception {
		Users.login("13900000057", "abc123", "filmer");
		LuckyPaiActivity list = Robolectric.buildActivity(LuckyPaiActivity.class).setup().get();
		list.findViewById(R.id.tv_choose_video).performClick();
		assertEquals(VideoChooseActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.tv_top_bar_right).performClick();
		// A camera is registered at index 0 before the recorder is built, because Robolectric
		// starts with no cameras.
		ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
		FFmpegRecorderActivity rec = Robolectric.buildActivity(FFmpegRecorderActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		// The recorder's layout is read by position: the preview is child 0 and the record button
		// is child 1 of the content's first child. Reordering that layout breaks these casts.
		ViewGroup root = (ViewGroup) ((ViewGroup) rec.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceView preview = (SurfaceView) root.getChildAt(0);
		// Robolectric creates no surface, so each holder callback's surfaceCreated is fired by
		// hand.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		Button record = (Button) root.getChildAt(1);
		// The first click starts recording and the second stops it. Idling the main looper runs
		// the work they post.
		record.performClick();
		record.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The intent started by the recorder is read through the list's shadow, because
		// Robolectric keeps started intents in a shared queue.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(PublishVideoActivity.class.getName(), next.getComponent().getClassName());
		// what the device's encoder writes (Robolectric's recorder writes nothing)
		FileOutputStream o = new FileOutputStream(next.getStringExtra("path"));
		o.write(new byte[] { 0, 0, 0, 24 });
		o.close();
		PublishVideoActivity pub = Robolectric.buildActivity(PublishVideoActivity.class, next).setup().get();
		((EditText) pub.findViewById(R.id.et_hint)).setText("第一次夜班");
		pub.findViewById(R.id.tv_top_bar_right).performClick();
		final ListView lv = (ListView) list.findViewById(R.id.lv_video);
		// The list shows the new video without a manual reload once the publish completes.
		Users.until(new Users.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		assertEquals("第一次夜班", rowText(lv, 0, R.id.tv_desc));
	}

	@Test
	public void tappingTheTitleRemovesTheVideo() {
		// The other user's video is posted first, so the poster's newer video sits at row 0.
		post(Users.user("13900000058", "abc123", "other"), "别人的", "");
		final String id = (String) post(Users.login("13900000059", "abc123", "poster"), "我的", "").get("id");
		LuckyPaiActivity a = Robolectric.buildActivity(LuckyPaiActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_video);
		Users.until(new Users.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 2;
			}
		});
		// Tapping the title of the poster's own row deletes the video; the list then drops to one
		// row, and the store no longer has the id.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		assertEquals("别人的", rowText(lv, 0, R.id.tv_desc));
		assertEquals(0, rows("luckypai", "id", id).size());
	}

	@Test
	public void aPraiseTappedBeforeTheDeleteIsAnsweredLeavesThatRow() {
		post(Users.user("13900000064", "abc123", "other"), "别人的", "");
		post(Users.login("13900000065", "abc123", "poster"), "我的", "");
		LuckyPaiActivity a = Robolectric.buildActivity(LuckyPaiActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_video);
		Users.until(new Users.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 2;
			}
		});
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title).performClick();
		// The praise on row 1, the other user's video, is tapped before the delete reply arrives.
		// The remaining row must still be that video.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_praise).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		assertEquals("别人的", rowText(lv, 0, R.id.tv_desc));
	}

	@Test
	public void aVideoNotOnThePhoneIsDownloaded() throws Exception {
		final byte[] mp4 = { 0, 0, 0, 24 };
		String url;
		synchronized (TestApp.server.store()) {
			url = TestApp.server.store().saveFile("mp4", mp4);
		}
		// Deletes any cached copy named by the part of the url after the last '/', so the download
		// has to fetch from the server.
		new File(FileCacheUtil.getVideoCacheDir(RuntimeEnvironment.getApplication()), url.substring(url.lastIndexOf('/') + 1)).delete();
		// A one-element array lets the listener hand the finished file back to the test thread.
		final File[] got = { null };
		VideoDownLoad load = new VideoDownLoad(RuntimeEnvironment.getApplication());
		load.setOnDownloadListener(new VideoDownLoad.OnDownloadListener() {
			public void onStart() {
			}

			public void onProgress(int progress) {
			}

			public void onFinish(File file) {
				got[0] = file;
			}

			public void onFailure() {
			}
		});
		load.download(ServerHost.url("http://media.example/" + url));
		Users.until(new Users.Condition() {
			public boolean met() {
				return got[0] != null;
			}
		});
		assertArrayEquals(mp4, java.nio.file.Files.readAllBytes(got[0].toPath()));
	}

	/** Sends body to action through its app parser and waits for the reply. */
	private static BaseDataService.DataServiceResult call(String action, String... strings) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each string is encoded with PFOutPutStream.writeString and appended in argument order,
		// forming the request body.
		for (String str : strings) {
			body.write(PFOutPutStream.writeString(str));
		}
		final BaseDataService.DataServiceResult[] got = { null };
		BaseDataService.DataServiceResponder r = new BaseDataService.DataServiceResponder() {
			public void onResult(BaseDataService.DataServiceResult result) {
				got[0] = result;
			}

			public void onFailure() {
			}
		};
		// LUCKYPAI_LIST goes through QueryVideoServer, and every other action goes through
		// DeleteLPServer.
		if (action.equals(Constant.LUCKYPAI_LIST)) {
			new QueryVideoServer(r, body.toByteArray(), action, RuntimeEnvironment.getApplication()).execute();
		} else {
			new DeleteLPServer(r, body.toByteArray(), action, RuntimeEnvironment.getApplication()).execute();
		}
		// onFailure leaves got[0] null, so only an onResult ends this wait.
		Users.until(new Users.Condition() {
			public boolean met() {
				return got[0] != null;
			}
		});
		return got[0];
	}

	@Test
	@SuppressWarnings("unchecked")
	public void onlyThePosterRemovesAVideoAndItsRetweetsLeaveTheList() throws Exception {
		Store.User owner = Users.user("13900000060", "abc123", "owner");
		Store.User fan = Users.user("13900000061", "abc123", "fan");
		String id = (String) post(owner, "查房", "").get("id");
		post(fan, "转发", id);
		// The fan is not the poster, so remove returns code "0" and both the original and the
		// retweet stay listed.
		assertEquals("0", call(Constant.REMOVE_LUCKY, fan.ywid, id).code);
		assertEquals(2, ((List<Video>) call(Constant.LUCKYPAI_LIST, fan.ywid).result).size());
		// The poster's remove returns "1", after which the list is empty, so the retweet has gone
		// too.
		assertEquals("1", call(Constant.REMOVE_LUCKY, owner.ywid, id).code);
		assertEquals(0, ((List<Video>) call(Constant.LUCKYPAI_LIST, fan.ywid).result).size());
	}
}
