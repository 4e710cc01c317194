package com.galberix.jdyg.util;

import java.io.UnsupportedEncodingException;

// Reads what PFOutPutStream writes (big-endian). Past the end of the data it returns 0 or "".
public class PFInputStream {
	private byte[] data;
	private int pos;

	public PFInputStream() {
		this(null);
	}

	public PFInputStream(byte[] data) {
		setDate(data);
	}

	public void setDate(byte[] data) {
		this.data = data == null ? new byte[0] : data;
		pos = 0;
	}

	private int next() {
		return data[pos++] & 0xFF;
	}

	public int readInt32() {
		if (pos + 4 > data.length) {
			pos = data.length;
			return 0;
		}
		return (next() << 24) | (next() << 16) | (next() << 8) | next();
	}

	public short readShort() {
		if (pos + 2 > data.length) {
			pos = data.length;
			return 0;
		}
		return (short) ((next() << 8) | next());
	}

	public byte readByte() {
		return pos < data.length ? data[pos++] : 0;
	}

	/** An int32 length, then that many UTF-8 bytes (cut short at the end of the data). */
	public String readString() {
		int len = Math.min(readInt32(), data.length - pos);
		if (len <= 0) {
			return "";
		}
		try {
			return new String(data, pos, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		} finally {
			pos += len;
		}
	}
}
