/*
 * Tests for the network layer that run a small BaseEngine subclass against a JDK HttpServer on the
 * loopback address and record every Message that its main-looper Handler gets. Each test starts
 * the server with a fixed status and body, sends one request, and polls with await until a reply
 * arrives, then checks its what and obj. JSONParse is also checked directly, and so is
 * AsynHandler, which runs work off the main thread and hands the result back on it.
 */
package com.galberix.jdyg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.component.net.BaseEngine;
import com.android.component.net.NetResult;
import com.android.component.net.client.IHttpClient;
import com.android.component.net.parse.JSONKey;
import com.android.component.net.parse.JSONParse;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.util.thread.AsynHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** BaseEngine's replies and codes (against a plain local HTTP server, with the host setting cleared), JSONParse's envelope, and AsynHandler's delivery on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private HttpServer http;
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles the original Message once handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};

	private String setting;

	@Before
	public void clearHostSetting() {
		// clearProperty returns the earlier value, which is kept for stop to put back;
		// ServerHost.load runs after each change so that it reads the current setting.
		setting = System.clearProperty("jdyg.server");
		ServerHost.load();
	}

	@After
	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		System.setProperty("jdyg.server", setting);
		ServerHost.load();
	}

	private String serve(final int status, final String body) throws Exception {
		// Port 0 lets the system pick a free port, and the returned base URL carries the port
		// actually bound.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] b = body.getBytes("UTF-8");
				// A length of 0, as with the empty body of the 500 case, makes the JDK server use
				// chunked encoding, which close then ends with no bytes.
				ex.sendResponseHeaders(status, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** A plain engine: a parsed success goes out as 10010, a parsed failure as 10011. */
	private class Engine extends BaseEngine {
		Engine(String base) {
			super(RuntimeEnvironment.getApplication(), base, "/x.action", IHttpClient.ClientType.ByteHttpClient,
					IHttpClient.RequestMethod.POST, handler);
		}

		@Override
		protected void setParams() {
			put("name", "value");
		}

		@Override
		protected void onSuccess(String result) {
			NetResult r = new JSONParse().parseJSON(result);
			// Maps the parsed envelope onto the two codes the tests expect: 10010 with the data on
			// success, and 10011 carrying the NetResult otherwise.
			if (r.getState() == JSONKey.STATE_SUCCESS) {
				sendCURDSuccess(r.getData());
			} else {
				sendCURDFailure(r);
			}
		}
	}

	private Message await() throws InterruptedException {
		// Runs up to 100 rounds of 50 ms, about 5 s, and each round idles the main looper so that
		// messages posted from the request thread reach the handler. If none came, messages.get(0)
		// throws and the test fails.
		for (int i = 0; i < 100 && messages.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return messages.get(0);
	}

	@Test
	public void successCarriesTheDataOnTheMainLooper() throws Exception {
		new Engine(serve(200, "{\"state\":1,\"errorMsg\":\"\",\"data\":{\"a\":1}}")).sendRequest();
		Message m = await();
		assertEquals(10010, m.what);
		assertEquals("{\"a\":1}", m.obj);
	}

	@Test
	public void failedStateCarriesTheServersMessage() throws Exception {
		new Engine(serve(200, "{\"state\":0,\"errorMsg\":\"no such user\"}")).sendRequest();
		Message m = await();
		assertEquals(10011, m.what);
		assertEquals("no such user", m.obj.toString());
	}

	@Test
	public void httpErrorAndUnreachableHostGiveTheNetworkCode() throws Exception {
		new Engine(serve(500, "")).sendRequest();
		assertEquals(10005, await().what);
		messages.clear();
		// Port 1 on loopback normally has nothing listening, so the connection fails instead of
		// returning an HTTP status.
		new Engine("http://127.0.0.1:1").sendRequest();
		assertEquals(10005, await().what);
	}

	@Test
	public void badJsonIsAFailureWithItsMessage() {
		NetResult r = new JSONParse().parseJSON("<html>");
		assertEquals(JSONKey.STATE_FAILURE, r.getState());
		assertEquals("数据格式错误", r.getErrorMsg());
		assertEquals("[1,2]", new JSONParse().parseJSON("{\"state\":1,\"data\":[1,2]}").getData());
	}

	@Test
	public void asynHandlerRunsInTheBackgroundAndDeliversOnTheMainLooper() throws Exception {
		final List<Object> seen = new ArrayList<Object>();
		new AsynHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public Object doInBackground(Object obj, int type) {
				return Looper.myLooper() == Looper.getMainLooper() ? "main" : "background " + type;
			}

			@Override
			public void doAfterTask(Object result, int type, int listId) {
				seen.add(result);
				seen.add(Looper.myLooper() == Looper.getMainLooper());
			}
		}.startThread(3);
		// By now the background work has had time to finish, yet doAfterTask has not run, because
		// its delivery waits on the main looper until that looper is idled below.
		Thread.sleep(300);
		assertEquals(0, seen.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("background 3", seen.get(0));
		assertEquals(true, seen.get(1));
	}
}
