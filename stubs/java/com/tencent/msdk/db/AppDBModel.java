/*
 * Stand-in for Tencent's MSDK app table: the matid kept for each appid, in the app's
 * preferences ("" when none is kept).
 */
package com.tencent.msdk.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.msdk.WeGame;

public class AppDBModel {
	private SharedPreferences prefs() {
		Context ctx = WeGame.getInstance().getContext();
		return ctx == null ? null : ctx.getSharedPreferences("msdk_app", Context.MODE_PRIVATE);
	}

	public String getMatId(String appid) {
		SharedPreferences prefs = prefs();
		return prefs == null ? "" : prefs.getString("matid_" + appid, "");
	}

	public void saveMatId(String appid, String matid) {
		SharedPreferences prefs = prefs();
		if (prefs != null) {
			prefs.edit().putString("matid_" + appid, matid).apply();
		}
	}
}
