package com.galberix.jdyg.account;

import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.pushsdk.MessageOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.net.Socket;

/** Another device on the push socket: writes with the app's MessageOutputStream, reads the server's frames. */
class PushClient {
	private final Socket socket;
	private final DataInputStream in;
	private final MessageOutputStream out;

	PushClient() throws Exception {
		socket = new Socket("127.0.0.1", TestApp.server.pushPort());
		socket.setSoTimeout(5000);
		in = new DataInputStream(socket.getInputStream());
		out = new MessageOutputStream(socket.getOutputStream());
	}

	/** conn as uid@device, then auth; returns the auth report. */
	static PushClient login(String uid, String device, String password) throws Exception {
		PushClient c = new PushClient();
		c.send("{\"id\":\"1\",\"#\":\"conn\",\"u\":\"" + uid + "@" + device + "\",\"v\":\"1\",\"s\":\"0\"}");
		c.read();
		c.send("{\"id\":\"\",\"#\":\"auth\",\"p\":\"" + password + "\",\"ssl\":\"\",\"imei\":\"x\"}");
		c.read();
		return c;
	}

	void send(String json) throws Exception {
		out.write(json);
	}

	/** One frame: int32 N, then int32 L and L bytes of a JSON array (N = L + 4). */
	JSONArray frame() throws Exception {
		int n = in.readInt();
		int l = in.readInt();
		if (n != l + 4) {
			throw new IllegalStateException("frame " + n + " holds a string of " + l);
		}
		byte[] b = new byte[l];
		in.readFully(b);
		return new JSONArray(new String(b, "UTF-8"));
	}

	JSONObject read() throws Exception {
		return frame().getJSONObject(0);
	}

	void close() throws Exception {
		socket.close();
	}
}
