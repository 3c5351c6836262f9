/*
 * Stand-in for Tencent's MSDK text helpers: UTF-8 URL encoding and the empty-string check.
 */
package com.tencent.msdk.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class T {
	public static String URLEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static boolean ckIsEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
