// Stand-in for com.websina.util.ByteHex of the licence library (com.websina): hex text to bytes.
package com.websina.util;

public class ByteHex {

	/** Two hex digits per byte, either case; anything else (odd length, other characters) is refused. */
	public static byte[] convert(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			throw new IllegalArgumentException("not hex text of whole bytes: " + hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex text: " + hex);
			}
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
