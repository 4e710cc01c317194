/*
 * Checks both directions of the wire formats against the test server. post sends a body built with
 * PFOutPutStream through UpdateHeadServer and waits for its callback. The engine test sends a
 * UserEngine log-in that also carries a Byte param and a File param. The push test first writes an
 * empty frame and a non-JSON frame straight onto the socket, then speaks through
 * MessageOutputStream and MessageInputStream. Outcomes are read from the Store, the app's
 * broadcasts and the chat_message table.
 */
package com.galberix.jdyg.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.net.UserEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.pushsdk.MessageInputStream;
import com.galberix.jdyg.pushsdk.MessageOutputStream;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.UpdateHeadServer;
import com.galberix.jdyg.util.PFOutPutStream;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

/** Frames the app writes (PFOutPutStream, BaseEngine, MessageOutputStream) read by the server, and the server's replies read by the app's readers. */
@RunWith(RobolectricTestRunner.class)
public class ServerFramesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Store store = TestApp.server.store();

	private BaseDataService.DataServiceResult post(byte[] body) {
		// onFailure records nothing, so the wait below ends only when a result arrives.
		final BaseDataService.DataServiceResult[] got = { null };
		new UpdateHeadServer(new BaseDataService.DataServiceResponder() {
			public void onResult(BaseDataService.DataServiceResult result) {
				got[0] = result;
			}

			public void onFailure() {
			}
		}, body, "uploadheadpic.action", app).execute();
		Users.until(new Users.Condition() {
			public boolean met() {
				return got[0] != null;
			}
		});
		return got[0];
	}

	@Test
	public void dataLayerReadsTheHeaderStringsAndBytesAndACutFrameIsRefused() throws Exception {
		Store.User u = Users.user("13800000701", "p701a", "Jo");
		BaseApplication.YWID = u.ywid;
		byte[] bytes = new byte[600];
		for (int i = 0; i < bytes.length; i++) {
			// Casting 0..599 to byte wraps the values: bytes[127] is 127, bytes[128] is -128,
			// bytes[255] is -1 and bytes[256] is 0, so every byte value is sent.
			bytes[i] = (byte) i;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The body order is ywid, file extension, then the byte block; the server's reply shows
		// that it read them in that order.
		body.write(PFOutPutStream.writeString(u.ywid));
		body.write(PFOutPutStream.writeString("jpg"));
		body.write(PFOutPutStream.writeByteStream(bytes));
		BaseDataService.DataServiceResult r = post(body.toByteArray());
		assertEquals("1", r.code);
		synchronized (store) {
			assertEquals(u.headpic, r.result);
			// The stored name ends in ".jpg" because it takes the extension string sent in the
			// body.
			assertTrue(u.headpic.endsWith(".jpg"));
			assertArrayEquals(bytes, store.files.get(u.headpic));
		}

		// A body with only an empty string lacks the extension and the bytes, so the server
		// answers code "0".
		r = post(PFOutPutStream.writeString(""));
		assertEquals("0", r.code);
		assertTrue(r.tips, r.tips.startsWith("bad request"));
	}

	@Test
	public void engineLayerReadsEachKindOfParamInPutOrder() throws Exception {
		// The password mixes in non-ASCII characters, so the login only succeeds if the engine's
		// string encoding matches what the server expects.
		Users.user("13800000702", "夜班pw2", "Kit");
		final File file = new File(app.getCacheDir(), "p.bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		// A what of 0 means no message has arrived yet, so the wait ends at the first message with
		// a non-zero what.
		final int[] what = { 0 };
		UserEngine engine = new UserEngine(app, Url.login, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}) {
			@Override
			protected void setParams() {
				// Calling super first means the extra params come after the engine's own, in the
				// order they are put.
				super.setParams();
				put("type", Byte.valueOf((byte) 2));
				put("image", file);
			}
		};
		engine.setLoginParams("13800000702", "夜班pw2");
		engine.sendRequest();
		Users.until(new Users.Condition() {
			public boolean met() {
				return what[0] != 0;
			}
		});
		assertEquals(1007, what[0]);
	}

	@Test
	public void pushFramesBothWaysSkippingEmptyAndBadFrames() throws Exception {
		final Store.User u = Users.user("13800000703", "p703a", "Lee");
		Store.User other = Users.user("13800000704", "p704a", "Max");
		app.getSharedPreferences("config", 0).edit().putString("uid", u.ywid).commit();
		Socket socket = new Socket("127.0.0.1", TestApp.server.pushPort());
		socket.setSoTimeout(5000);
		DataOutputStream raw = new DataOutputStream(socket.getOutputStream());
		// An int 0 followed by a framed non-JSON string sits ahead of conn on the same stream, so
		// conn can only be answered if the server skips both.
		raw.writeInt(0);
		raw.write(PFOutPutStream.writeString("not json"));
		MessageOutputStream out = new MessageOutputStream(socket.getOutputStream());
		MessageInputStream in = new MessageInputStream(socket.getInputStream(), (short) 0);
		out.write("{\"id\":\"1\",\"#\":\"conn\",\"u\":\"" + u.ywid + "@android\",\"v\":\"1\",\"s\":\"0\"}");
		in.read();
		out.write("{\"id\":\"\",\"#\":\"auth\",\"p\":\"p703a\",\"ssl\":\"\",\"imei\":\"x\"}");
		in.read();
		PushClient max = PushClient.login(other.ywid, "android", "p704a");
		max.send("{\"id\":\"1\",\"#\":\"msg\",\"to\":\"" + u.ywid + "\",\"text\":\"夜班 你好\",\"type\":\"0\",\"msgid\":\"m703\"}");
		// The third read takes Max's pushed message; the table query below finds it only after the
		// app's reader has stored it.
		in.read();

		StringBuilder seen = new StringBuilder();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			seen.append(i.getAction()).append(' ');
		}
		// The prefix fixes the order of the first three broadcasts the app sends while connecting
		// and authenticating.
		assertTrue(seen.toString(), seen.toString().startsWith("loginauth sockeconnectok loginauthok"));
		Cursor c = YEDBHelper.getDBInstance().rawQuery("select messgae from chat_message where from_id = ?", new String[] { other.ywid });
		assertTrue(c.moveToFirst());
		assertEquals("夜班 你好", c.getString(0));
		c.close();
		max.close();
		socket.close();
	}
}
