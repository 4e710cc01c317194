/*
 * Round-trip tests: values written by PFOutPutStream's static writers are concatenated and read
 * back in the same order by PFInputStream, and then a cut-short buffer checks what reading past
 * the end gives.
 */
package com.galberix.jdyg;

import static org.junit.Assert.assertEquals;

import com.galberix.jdyg.util.PFInputStream;
import com.galberix.jdyg.util.PFOutPutStream;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/** util.PFInputStream reads back what util.PFOutPutStream writes, and stops quietly at the end. */
public class FramesTest {

	@Test
	public void readsEachFieldWrittenInOrder() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(PFOutPutStream.writeInt32(-2));
		out.write(PFOutPutStream.writeShort((short) 513));
		out.write(PFOutPutStream.writeByte((byte) 7));
		out.write(PFOutPutStream.writeString("夜班 ok"));
		// null is written without error and reads back as the empty string.
		out.write(PFOutPutStream.writeString(null));
		out.write(PFOutPutStream.writeInt32(70000));
		PFInputStream in = new PFInputStream(out.toByteArray());
		assertEquals(-2, in.readInt32());
		assertEquals(513, in.readShort());
		assertEquals(7, in.readByte());
		assertEquals("夜班 ok", in.readString());
		assertEquals("", in.readString());
		assertEquals(70000, in.readInt32());
	}

	@Test
	public void pastTheEndGivesZeroAndEmptyAndSetDateStartsOver() {
		byte[] cut = PFOutPutStream.writeString("abcdef");
		// Only 6 encoded bytes are kept, so readString returns the 2 characters that fit rather
		// than failing.
		PFInputStream in = new PFInputStream(java.util.Arrays.copyOf(cut, 6));
		assertEquals("ab", in.readString());
		assertEquals(0, in.readInt32());
		assertEquals("", in.readString());
		// setDate swaps in a new buffer, and reading starts again from its first byte.
		in.setDate(PFOutPutStream.writeInt32(5));
		assertEquals(5, in.readInt32());
	}
}
