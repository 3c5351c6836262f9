/*
 * Stand-in for Tencent's Midas payment SDK: the entry point. It keeps what setEnv, init and
 * setLogEnable are given (and logs each call under its tag), and answers launchPay and launchNet
 * through the caller's callback. No payment service stands behind it, so a payment is never made:
 * launchPay answers unpaid, unless a test's own call has put a paid result in paidResult.
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

public class APMidasPayAPI {
	public static final String TAG = "APMidasPayAPI";
	/** Result code, pay state and provide state of an answer that says nothing was paid. */
	public static final int NOT_PAID = -1;
	/** net_ret of a net request the service refused because nobody is logged in. */
	public static final int NET_NOT_LOGGED_IN = -1;

	public static String env;
	public static APMidasBaseRequest initRequest;
	public static boolean logEnable;
	/** The request the last launchPay or launchNet was given. */
	public static APMidasBaseRequest lastRequest;
	/** Set only by a test: the answer of the next launchPay that finds a login (used once). */
	public static APMidasResponse paidResult;

	public static void setEnv(String pEnv) {
		Log.i(TAG, "setEnv(" + pEnv + ")");
		env = pEnv;
	}

	public static void init(Activity activity, APMidasBaseRequest request) {
		Log.i(TAG, "init(" + request.offerId + ", " + request.openId + ", " + request.openKey + ", "
				+ request.sessionId + ", " + request.sessionType + ", " + request.pf + ", " + request.pfKey + ")");
		initRequest = request;
	}

	public static void setLogEnable(boolean enable) {
		Log.i(TAG, "setLogEnable(" + enable + ")");
		logEnable = enable;
	}

	private static boolean loggedIn(APMidasBaseRequest request) {
		return initRequest != null && !TextUtils.isEmpty(request.openId);
	}

	public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callback) {
		lastRequest = request;
		if (!loggedIn(request)) {
			callback.MidasPayNeedLogin();
			return;
		}
		APMidasResponse response = paidResult;
		paidResult = null;
		if (response == null) {
			response = new APMidasResponse();
			response.resultCode = NOT_PAID;
			response.resultInerCode = NOT_PAID;
			response.payState = NOT_PAID;
			response.provideState = NOT_PAID;
			response.realSaveNum = 0;
			response.resultMsg = "not paid: " + request.saveValue;
			response.extendInfo = request.reserv;
		}
		callback.MidasPayCallBack(response);
	}

	/**
	 * Stops when the activity is finishing, fails when nobody is logged in, and otherwise finishes
	 * with the environment it ran in as state; the data is the request's reqType.
	 */
	public static void launchNet(Activity activity, APMidasNetRequest request, IAPMidasNetCallBack callback) {
		lastRequest = request;
		if (activity.isFinishing()) {
			callback.MidasNetStop(request.reqType);
		} else if (!loggedIn(request)) {
			callback.MidasNetError(request.reqType, NET_NOT_LOGGED_IN, env);
		} else {
			callback.MidasNetFinish(request.reqType, env);
		}
	}
}
