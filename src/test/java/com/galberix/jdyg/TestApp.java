package com.galberix.jdyg;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.pushsdk.MiopClient;

import jdyg.stub.ReplacementServer;

/**
 * The app under test. Starts the replacement server in-process on free ports once and sets the
 * host setting, unless a run has set it already; each test then starts as a new process would:
 * the server's store empty, no push socket left open, the process-wide fields at their start values.
 */
public class TestApp extends BaseApplication {
	public static ReplacementServer server;

	@Override
	public void onCreate() {
		if (server == null && System.getProperty("jdyg.server") == null) {
			server = ReplacementServer.start();
			System.setProperty("jdyg.server", "127.0.0.1:" + server.httpPort());
			System.setProperty("jdyg.push", "" + server.pushPort());
		} else if (server != null) {
			server.reset();
		}
		MiopClient.getInstance().close();
		MiopClient.isRecon = false;
		CUR_SOCKET_STATE = 0;
		curtab = 0;
		curChatId = "";
		picCount = 0;
		Bimp.max = 0;
		Bimp.drr.clear();
		Bimp.act_bool = true;
		super.onCreate();
	}
}
