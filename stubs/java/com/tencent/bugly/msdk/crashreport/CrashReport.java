/*
 * Stand-in for Bugly's crash reporting service (not rebuilt): keeps the app id, debug flag and
 * version it is given and logs that crash reporting is on.
 */
package com.tencent.bugly.msdk.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	private static String appId;
	private static boolean debug;
	private static UserStrategy strategy;

	public static class UserStrategy {
		private String appVersion;

		public UserStrategy(Context context) {
		}

		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}
	}

	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
		CrashReport.appId = appId;
		CrashReport.debug = debug;
		CrashReport.strategy = strategy;
		Log.i("CrashReport", "crash reporting on: appId=" + appId + " debug=" + debug + " appVersion=" + strategy.appVersion);
	}
}
