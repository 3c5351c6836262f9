/*
 * Stand-in for Tencent's Midas payment SDK (com.pay.api): the result a pay service callback gets.
 */
package com.pay.api;

public class APPayResponseInfo {
	public String resultMsg;
	public int payState;
	public int provideState;
	public int resultCode;
	public int realSaveNum;
}
