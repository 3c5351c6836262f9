/*
 * Stand-in for Tencent's Midas payment SDK (com.pay.api): receives a game service payment's answer.
 */
package com.pay.api;

public interface IAPPayGameServiceCallBack {
	void PayGameNeedLogin();

	void PayGameServiceCallBack(APPayResponseInfo info);
}
