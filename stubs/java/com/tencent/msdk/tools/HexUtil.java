/*
 * Stand-in for Tencent's MSDK hex helper: bytes as upper-case hex text, two digits a byte.
 */
package com.tencent.msdk.tools;

public class HexUtil {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String bytes2HexStr(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
		}
		return sb.toString();
	}
}
