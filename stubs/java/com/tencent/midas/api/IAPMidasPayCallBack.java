/*
 * Stand-in for Tencent's Midas payment SDK: receives the answer to APMidasPayAPI.launchPay.
 */
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
	void MidasPayCallBack(APMidasResponse response);

	void MidasPayNeedLogin();
}
