/*
 * Stand-in for Tencent's TMAssistant base library: MD5 helpers; only the hex conversion used.
 */
package com.tencent.tmassistantbase.util;

public class MD5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** The bytes as lower-case hex text, two digits a byte. */
	public static String convertHashToString(byte[] bytes) {
		StringBuilder text = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			text.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return text.toString();
	}
}
