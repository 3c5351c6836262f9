/*
 * Stand-in for Tencent's MSDK core (sign-in not rebuilt): keeps the ids, key and activity that
 * WGPlatform.Initialized hands it, the app's version name, and the logged-in user once a login
 * is handed over (QQLoginModel.save, WxRequestMng.updateWxInfo, or a test's own setLogin).
 */
package com.tencent.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

public class WeGame {
	public static final int WXPLATID = 1;
	public static final int QQPLATID = 2;
	public static final String VERSION = "2.0.0-standin";

	public static boolean bNeedMSDKEventReport = false;
	public static boolean bNeedMSDKLogReport = false;

	private static final WeGame instance = new WeGame();

	public String qq_appid = "";
	public String wx_appid = "";
	public String appVersionName = "";
	private String msdkKey = "";
	private Activity activity;

	private int loginPlatform = EPlatform.ePlatform_None.val();
	private String loginOpenId = "";
	private String loginAccessToken = "";

	public static WeGame getInstance() {
		return instance;
	}

	public void init(Activity activity, MsdkBaseInfo info) {
		this.activity = activity;
		qq_appid = info.qqAppId;
		wx_appid = info.wxAppId;
		msdkKey = info.msdkKey;
		try {
			appVersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersionName = "";
		}
		Logger.d("WeGame initialized qq_appid=" + qq_appid + " wx_appid=" + wx_appid);
	}

	/** Lets go of the activity when it is the one held. */
	public void release(Activity activity) {
		if (activity != null && activity == this.activity) {
			this.activity = null;
		}
	}

	public Activity getActivity() {
		return activity;
	}

	/** The held activity's application, else the running application. */
	public Context getContext() {
		if (activity != null) {
			return activity.getApplicationContext();
		}
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	public String getMSDKKey() {
		return msdkKey;
	}

	public String getMSDKVersion() {
		return VERSION;
	}

	public String WGGetVersion() {
		return VERSION;
	}

	public void setLogin(int platform, String openId, String accessToken) {
		loginPlatform = platform;
		loginOpenId = openId;
		loginAccessToken = accessToken;
		Logger.d("login platform=" + platform + " openid=" + openId);
	}

	public int getLoginPlatform() {
		return loginPlatform;
	}

	public String getLoginOpenId() {
		return loginOpenId;
	}

	public String getLoginAccessToken() {
		return loginAccessToken;
	}
}
