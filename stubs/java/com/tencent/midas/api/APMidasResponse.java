/*
 * Stand-in for Tencent's Midas payment SDK: the result of a payment, handed to
 * IAPMidasPayCallBack.MidasPayCallBack.
 */
package com.tencent.midas.api;

public class APMidasResponse {
	public int resultCode;
	public int resultInerCode;
	public int realSaveNum;
	public int payChannel;
	public int payState;
	public int provideState;
	public String resultMsg;
	public String extendInfo;
	public String payReserve1;
	public String payReserve2;
	public String payReserve3;
}
