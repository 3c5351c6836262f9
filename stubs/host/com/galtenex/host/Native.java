/*
 * Stand-in for the game's native libraries (apollo, MsdkAdapter, MSDK) under Robolectric: the
 * shadows call this to log each native call with every argument under the tag "native".
 */
package com.galtenex.host;

import android.util.Log;

public class Native {
	public static final String TAG = "native";

	public static void call(String method, Object... args) {
		StringBuilder line = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; ++i) {
			line.append(i == 0 ? "" : ", ").append(args[i]);
		}
		Log.i(TAG, line.append(')').toString());
	}
}
