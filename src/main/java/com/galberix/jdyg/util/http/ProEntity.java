/*
 * Wraps a byte array as an HTTP entity whose body goes out through a counting stream, so an upload
 * progress listener hears about each slice as it is sent. writeTo wraps the target stream, and the
 * inner stream splits each write into slices of length bytes and calls the listener after every
 * slice.
 */
package com.galberix.jdyg.util.http;

import com.galberix.jdyg.server.BaseDataService;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

public class ProEntity extends ByteArrayEntity {
	/**
	 * Slice size in bytes used by CountingOutputStream.write.
	 */
	private int length = 2048;
	private final BaseDataService.UploadProgress listener;

	public ProEntity(byte[] b, BaseDataService.UploadProgress listner) {
		super(b);
		this.listener = listner;
	}

	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	public class CountingOutputStream extends FilterOutputStream {

		private final BaseDataService.UploadProgress listener;

		public CountingOutputStream(OutputStream out, BaseDataService.UploadProgress listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int lens) throws IOException {
			// Slices run over the whole of b. For a 5000-byte array they start at 0, 2048 and
			// 4096, with counts 2048, 2048 and 904. After each slice, transferred gets that
			// slice's start offset and the total 5000.
			for (int len = 0; len <= b.length; len += length) {
				int count = length;
				if (length + len >= b.length) {
					count = b.length - len;
				}
				out.write(b, len, count);
				listener.transferred(len, b.length);
			}

		}
	}

	public interface MProgrListener {
		public void transferred(long num, long total);
	}

}
