/*
 * Stand-in for Tencent's Midas payment SDK (com.pay.api): receives an open service payment's answer.
 */
package com.pay.api;

public interface IAPPayOpenServiceCallBack {
	void PayOpenServiceCallBack(APPayResponseInfo info);

	void PayOpenServiceNeedLogin();
}
