// Stand-in for com.websina.license.License of the licence library (com.websina): a set of named
// features with a canonical text form, the text a licence signature is made over.
package com.websina.license;

import java.util.Map;
import java.util.TreeMap;

public class License {
	private final Map<String, String> features = new TreeMap<String, String>();

	private License() {
	}

	public static License newLicense() {
		return new License();
	}

	/** Sets (or replaces) a feature; a null value counts as empty. */
	public void setFeature(String name, String value) {
		features.put(name, value == null ? "" : value);
	}

	/**
	 * One "name=value" line per feature, sorted by name, so the same features always give the
	 * same text; '\', '=' (in names), CR and LF are escaped with '\'.
	 */
	public String format() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : features.entrySet()) {
			text.append(escape(e.getKey(), true)).append('=').append(escape(e.getValue(), false)).append('\n');
		}
		return text.toString();
	}

	private static String escape(String s, boolean name) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '\\' || (name && c == '=')) {
				out.append('\\').append(c);
			} else if (c == '\n') {
				out.append("\\n");
			} else if (c == '\r') {
				out.append("\\r");
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
