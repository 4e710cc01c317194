package com.android.component.net.tools;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// Reads big-endian int32 values and int32-length-prefixed UTF-8 strings; throws at the end of data.
public class ByteInputStream {
	private final DataInputStream in;

	public ByteInputStream(byte[] data) {
		in = new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public String readString() throws IOException {
		byte[] b = new byte[readInt()];
		in.readFully(b);
		return new String(b, "UTF-8");
	}
}
