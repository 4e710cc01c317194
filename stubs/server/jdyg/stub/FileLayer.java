// Test/run stand-in for the app's backend: layer C, stored files served by GET and the multipart chat upload.
package jdyg.stub;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FileLayer {
	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private final Store store;

	FileLayer(Store store) {
		this.store = store;
	}

	/** The bytes stored under path (leading slashes and a query ignored, or from its "upload/" on); null if none. */
	byte[] get(String path) {
		String key = path.replaceAll("\\?.*$", "").replaceAll("^/+", "");
		synchronized (store) {
			byte[] b = store.files.get(key);
			int i = key.indexOf("upload/");
			if (b == null && i > 0) {
				b = store.files.get(key.substring(i));
			}
			return b;
		}
	}

	/** A page an area serves by GET (a static method named after the path's last segment, "score.do" -> score_do(Store, query)); null if none. */
	byte[] page(String path, String query) {
		java.lang.reflect.Method m = Areas.find(path.substring(path.lastIndexOf('/') + 1), Store.class, String.class);
		if (m == null) {
			return null;
		}
		synchronized (store) {
			return (byte[]) Areas.call(m, store, query);
		}
	}

	static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (p.endsWith(".png")) {
			return "image/png";
		}
		if (p.endsWith(".gif")) {
			return "image/gif";
		}
		if (p.endsWith(".html") || p.endsWith(".do")) {
			return "text/html; charset=utf-8";
		}
		if (p.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "application/octet-stream";
	}

	/**
	 * ConsultationAty's upload: multipart fields ywid, file, id, type, ext. Reply JSON
	 * {"state":1,"url":"upload/n.ext","id":<id>,"type":<type as int>} (state 0 and errorMsg when no file).
	 */
	byte[] uploadFile(String contentType, byte[] body) {
		Map<String, byte[]> parts = multipart(contentType, body);
		Map<String, Object> reply;
		byte[] file = parts.get("file");
		String id = text(parts.get("id"));
		if (file == null || file.length == 0) {
			reply = Json.obj("state", 0, "errorMsg", "文件为空", "id", id);
		} else {
			long type;
			try {
				type = Long.parseLong(text(parts.get("type")).trim());
			} catch (NumberFormatException e) {
				type = 0;
			}
			String url;
			synchronized (store) {
				url = store.saveFile(text(parts.get("ext")), file);
			}
			reply = Json.obj("state", 1, "url", url, "id", id, "type", type);
		}
		return Json.write(reply).getBytes(StandardCharsets.UTF_8);
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	/** Field name -> content of a multipart/form-data body. */
	static Map<String, byte[]> multipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (bi < 0) {
			throw new IllegalArgumentException("not multipart: " + contentType);
		}
		String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary line
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the next boundary
			byte[] data = new byte[Math.max(0, dataEnd - headEnd - 4)];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			Matcher m = NAME.matcher(head);
			if (m.find()) {
				parts.put(m.group(1), data);
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] b, byte[] sub, int from) {
		outer: for (int i = Math.max(0, from); i <= b.length - sub.length; i++) {
			for (int j = 0; j < sub.length; j++) {
				if (b[i + j] != sub[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
