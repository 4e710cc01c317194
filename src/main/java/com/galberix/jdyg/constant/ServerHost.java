package com.galberix.jdyg.constant;

/**
 * The one host setting. BaseApplication.onCreate reads the system property "jdyg.server"
 * (HOST:PORT) once; when it is set, every HTTP host the code names is sent to that server and the
 * chat socket goes to HOST on the port in "jdyg.push". When it is not set, the hosts stay as
 * written.
 */
public class ServerHost {
	private static String server;
	private static int pushPort = Constant.MSG_PORT;

	public static void load() {
		server = System.getProperty("jdyg.server");
		if (server != null && server.length() > 0) {
			Constant.MSG_IP = server.substring(0, server.lastIndexOf(':'));
			pushPort = Integer.parseInt(System.getProperty("jdyg.push", "" + Constant.MSG_PORT));
		} else {
			server = null;
		}
	}

	/** The url with its scheme and host replaced by the set server, or as it is. */
	public static String url(String url) {
		if (server == null || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://[^/]+", "http://" + server);
	}

	public static int pushPort() {
		return pushPort;
	}
}
