/*
 * Encodes values into big-endian byte arrays for a binary stream. Ints, shorts and bytes are
 * written at fixed width, while strings and byte arrays are preceded by a four-byte length from
 * writeInt32.
 */
package com.galberix.jdyg.util;

import com.galberix.jdyg.log.Logs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PFOutPutStream {

	public static byte[] writeInt32(int value) {

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The most significant byte goes first: 258 gives 00 00 01 02.
		buf.write((byte) ((value >>> 24) & 0xFF));
		buf.write((byte) ((value >>> 16) & 0xFF));
		buf.write((byte) ((value >>> 8) & 0xFF));
		buf.write((byte) ((value) & 0xFF));

		return buf.toByteArray();
	}

	public static byte[] writeShort(short value) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();

		buf.write((byte) ((value >>> 8) & 0xFF));
		buf.write((byte) ((value) & 0xFF));

		return buf.toByteArray();

	}

	public static byte[] writeByte(byte value) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();

		buf.write(value & 0xFF);

		return buf.toByteArray();

	}

	/**
	 * Null is written as an empty string; the length prefix counts UTF-8 bytes, not characters.
	 */
	public static byte[] writeString(String value) {
		if (value == null) {
			value = "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();

		try {
			byte[] tmp = value.getBytes("UTF-8");
			buf.write(PFOutPutStream.writeInt32(tmp.length));
			buf.write(tmp);
		} catch (IOException e) {
		}
		return buf.toByteArray();
	}

	public static byte[] writeByteStream(byte[] value) {
		if (value == null) {
			value = "".getBytes();

		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();

		try {
			buf.write(writeInt32(value.length));
			buf.write(value);
			Logs.d("-=-=-=-=-=-write byt[]","" + value);
			return buf.toByteArray();
		} catch (IOException | OutOfMemoryError ed) {
			
		}
		// Returns null if writing fails or memory runs out.
		return null;
	}

}
