// Test/run stand-in for the app's backend: the binary framing shared by the layers (what PFOutPutStream writes).
package jdyg.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Wire {

	/** Reads int32 BE, bytes, byteStreams and strings (int32 BE length + UTF-8); a short frame throws. */
	static final class In {
		private final byte[] b;
		private int p;

		In(byte[] b) {
			this.b = b;
		}

		boolean more() {
			return p < b.length;
		}

		int int32() {
			need(4);
			int v = ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
			p += 4;
			return v;
		}

		byte byte1() {
			need(1);
			return b[p++];
		}

		byte[] bytes() {
			int n = int32();
			need(n);
			byte[] r = new byte[n];
			System.arraycopy(b, p, r, 0, n);
			p += n;
			return r;
		}

		String str() {
			return new String(bytes(), StandardCharsets.UTF_8);
		}

		/** The strings left in the frame, in order. */
		List<String> strs() {
			List<String> l = new ArrayList<String>();
			while (more()) {
				l.add(str());
			}
			return l;
		}

		private void need(int n) {
			if (n < 0 || p + n > b.length) {
				throw new IllegalArgumentException("short frame: need " + n + " bytes at " + p + " of " + b.length);
			}
		}
	}

	/** The header BaseDataService.putIntoStream (and BaseEngine) put before the payload. */
	static final class Req {
		String uid, os, version, device;
		In in;
	}

	static Req request(byte[] body) {
		In h = new In(body);
		int len = h.int32();
		Req r = new Req();
		r.uid = h.str();
		h.str();
		r.os = h.str();
		r.version = h.str();
		r.device = h.str();
		int rest = body.length - h.p;
		if (len != rest) {
			throw new IllegalArgumentException("payload length " + len + " but " + rest + " bytes follow");
		}
		byte[] payload = new byte[rest];
		System.arraycopy(body, h.p, payload, 0, rest);
		r.in = new In(payload);
		return r;
	}

	/** The layer B reply: int32 code, string tips, then the strings the Server subclass reads. */
	static byte[] reply(int code, String tips, String... more) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(int32(code), 0, 4);
		byte[] t = str(tips);
		o.write(t, 0, t.length);
		for (String s : more) {
			t = str(s);
			o.write(t, 0, t.length);
		}
		return o.toByteArray();
	}

	static byte[] int32(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	static byte[] str(String s) {
		byte[] u = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		byte[] r = new byte[4 + u.length];
		System.arraycopy(int32(u.length), 0, r, 0, 4);
		System.arraycopy(u, 0, r, 4, u.length);
		return r;
	}

	/** One length-prefixed block from a stream (int32 BE N + N bytes). */
	static byte[] readBlock(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0 || n > 64 * 1024 * 1024) {
			throw new IOException("bad frame length " + n);
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}
}
