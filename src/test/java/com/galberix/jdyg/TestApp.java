package com.galberix.jdyg;

import com.galberix.jdyg.apl.BaseApplication;

import jdyg.stub.ReplacementServer;

/** The app under test: starts the replacement server in-process on free ports once and sets the host setting, unless a run has set it already. */
public class TestApp extends BaseApplication {
	public static ReplacementServer server;

	@Override
	public void onCreate() {
		if (server == null && System.getProperty("jdyg.server") == null) {
			server = ReplacementServer.start();
			System.setProperty("jdyg.server", "127.0.0.1:" + server.httpPort());
			System.setProperty("jdyg.push", "" + server.pushPort());
		}
		super.onCreate();
	}
}
