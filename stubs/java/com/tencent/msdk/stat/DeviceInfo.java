/*
 * Stand-in for Tencent's MSDK device info: the device id is the app's ANDROID_ID ("" when the
 * device gives none); the mid is a random id made once and kept in the app's preferences.
 */
package com.tencent.msdk.stat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tencent.msdk.WeGame;

import java.util.UUID;

public class DeviceInfo {
	private final Context context;

	public DeviceInfo(Activity activity) {
		context = activity != null ? activity.getApplicationContext() : WeGame.getInstance().getContext();
	}

	public static String getImei() {
		Context ctx = WeGame.getInstance().getContext();
		String id = ctx == null ? null : Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getMid() {
		if (context == null) {
			return "";
		}
		SharedPreferences prefs = context.getSharedPreferences("msdk_device", Context.MODE_PRIVATE);
		String mid = prefs.getString("mid", null);
		if (mid == null) {
			mid = UUID.randomUUID().toString();
			prefs.edit().putString("mid", mid).apply();
		}
		return mid;
	}
}
