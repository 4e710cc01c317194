/*
 * Reads one length-prefixed frame per call from the socket stream and hands its text to JsonHelper
 * for dispatch. Each frame is a 4-byte header, which PFInputStream decodes as an int32 length,
 * followed by that many body bytes. The same PFInputStream is reloaded with the header and then
 * with the body, so the header must be fully decoded before the body is set. A length of zero or
 * less reads no body, and the next call starts at the following header.
 */
package com.galberix.jdyg.pushsdk;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonHelper;
import com.galberix.jdyg.util.PFInputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MessageInputStream {
	private DataInputStream in;
	private JsonHelper jsonHelper;
	private PFInputStream pfInputStream;

	public MessageInputStream(InputStream in, short miopVersion) {
		this.in = new DataInputStream(in);
		pfInputStream = new PFInputStream();
		jsonHelper = new JsonHelper();
	}

	public void read() throws IOException {
		Logs.d("messageinputstream", "读取数据");
		byte[] header = new byte[4];
		// readFully blocks until all 4 bytes arrive and throws EOFException if the stream ends
		// first, which ends the caller's receive loop.
		in.readFully(header);

		pfInputStream.setDate(header);
		int datalen = pfInputStream.readInt32();
		if (datalen > 0) {
			try {
				byte[] contentByte = readContent(datalen);
				pfInputStream.setDate(contentByte);
				String prop = pfInputStream.readString();
				Logs.e("收到" + prop);
				jsonHelper.toHandleMsg(prop);
			} catch (OutOfMemoryError e) {
			}
		}
	}

	/**
	 * Collects exactly length bytes in slices of at most 8192. For example, 20000 is read as 8192,
	 * then 8192, then 3616, so a large declared length never needs a scratch array of that full
	 * size.
	 */
	private byte[] readContent(int length) throws IOException {
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}
}
