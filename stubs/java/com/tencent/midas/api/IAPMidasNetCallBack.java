/*
 * Stand-in for Tencent's Midas payment SDK: receives the answer to APMidasPayAPI.launchNet.
 */
package com.tencent.midas.api;

public interface IAPMidasNetCallBack {
	void MidasNetError(String data, int net_ret, String state);

	void MidasNetFinish(String data, String state);

	void MidasNetStop(String data);
}
