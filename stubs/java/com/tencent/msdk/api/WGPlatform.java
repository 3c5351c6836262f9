/*
 * Stand-in for Tencent's MSDK entry points: Initialized hands the ids and the activity to WeGame;
 * the activity's life reaches MSDK here, and each call is logged through Logger (tag "WeGame").
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.tools.Logger;

public class WGPlatform {
	public static void Initialized(Activity activity, MsdkBaseInfo info) {
		WeGame.getInstance().init(activity, info);
	}

	/** True only when an activity is held and this is another one. */
	public static boolean IsDifferentActivity(Activity activity) {
		Activity held = WeGame.getInstance().getActivity();
		return held != null && held != activity;
	}

	public static void WGSetPermission(int permission) {
		Logger.d("WGSetPermission " + permission);
	}

	public static void handleCallback(Intent intent) {
		Logger.d("handleCallback " + intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public static void onResume() {
		Logger.d("onResume");
	}

	public static void onRestart() {
		Logger.d("onRestart");
	}

	public static void onPause() {
		Logger.d("onPause");
	}

	public static void onStop() {
		Logger.d("onStop");
	}

	public static void onDestory(Activity activity) {
		Logger.d("onDestory " + activity);
		WeGame.getInstance().release(activity);
	}
}
