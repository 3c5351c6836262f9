/*
 * Stand-in for Tencent's MSDK logger: writes each message (a String or any object, e.g. an
 * Intent) to android.util.Log under the tag "WeGame".
 */
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
	public static final String TAG = "WeGame";

	public static void d(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
