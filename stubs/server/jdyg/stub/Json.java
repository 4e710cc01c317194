// Test/run stand-in for the app's backend: a tiny JSON writer and parser (Map, List, String, Number, Boolean, null).
package jdyg.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
	private final String s;
	private int p;

	private Json(String s) {
		this.s = s;
	}

	/** Objects become LinkedHashMap, arrays ArrayList, integral numbers Long, other numbers Double. */
	public static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.p != j.s.length()) {
			throw j.error("trailing text");
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseObject(String text) {
		return (Map<String, Object>) parse(text);
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	/** The value as a string: "" for a missing key or null, numbers without a ".0" when integral. */
	public static String str(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		if (v == null) {
			return "";
		}
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return String.valueOf(v);
	}

	/** The value as a long, parsing strings; def when missing or not a number. */
	public static long num(Map<String, Object> m, String key, long def) {
		Object v = m == null ? null : m.get(key);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return Long.parseLong(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A LinkedHashMap from alternating keys and values. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof String) {
			quote(b, (String) v);
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet()) {
				if (!first) {
					b.append(',');
				}
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<Object>) v) {
				if (!first) {
					b.append(',');
				}
				first = false;
				write(b, o);
			}
			b.append(']');
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				b.append("\\\"");
				break;
			case '\\':
				b.append("\\\\");
				break;
			case '\n':
				b.append("\\n");
				break;
			case '\r':
				b.append("\\r");
				break;
			case '\t':
				b.append("\\t");
				break;
			default:
				if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		b.append('"');
	}

	private void ws() {
		while (p < s.length() && Character.isWhitespace(s.charAt(p))) {
			p++;
		}
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("bad JSON at " + p + ": " + what);
	}

	private Object value() {
		ws();
		if (p >= s.length()) {
			throw error("end of text");
		}
		char c = s.charAt(p);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			p++;
			ws();
			if (s.charAt(p) == '}') {
				p++;
				return m;
			}
			while (true) {
				ws();
				if (s.charAt(p) != '"') {
					throw error("key expected");
				}
				String k = string();
				ws();
				if (s.charAt(p++) != ':') {
					throw error("':' expected");
				}
				m.put(k, value());
				ws();
				char d = s.charAt(p++);
				if (d == '}') {
					return m;
				}
				if (d != ',') {
					throw error("',' or '}' expected");
				}
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			p++;
			ws();
			if (s.charAt(p) == ']') {
				p++;
				return l;
			}
			while (true) {
				l.add(value());
				ws();
				char d = s.charAt(p++);
				if (d == ']') {
					return l;
				}
				if (d != ',') {
					throw error("',' or ']' expected");
				}
			}
		}
		if (c == '"') {
			return string();
		}
		if (s.startsWith("true", p)) {
			p += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", p)) {
			p += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", p)) {
			p += 4;
			return null;
		}
		int start = p;
		while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0) {
			p++;
		}
		String n = s.substring(start, p);
		if (n.isEmpty()) {
			throw error("value expected");
		}
		if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
			try {
				return Long.parseLong(n);
			} catch (NumberFormatException e) {
				// too long for a long: fall through to double
			}
		}
		return Double.parseDouble(n);
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		p++;
		while (true) {
			char c = s.charAt(p++);
			if (c == '"') {
				return b.toString();
			}
			if (c != '\\') {
				b.append(c);
				continue;
			}
			char e = s.charAt(p++);
			switch (e) {
			case 'n':
				b.append('\n');
				break;
			case 'r':
				b.append('\r');
				break;
			case 't':
				b.append('\t');
				break;
			case 'b':
				b.append('\b');
				break;
			case 'f':
				b.append('\f');
				break;
			case 'u':
				b.append((char) Integer.parseInt(s.substring(p, p + 4), 16));
				p += 4;
				break;
			default:
				b.append(e);
			}
		}
	}
}
