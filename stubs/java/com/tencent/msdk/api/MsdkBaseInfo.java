/*
 * Stand-in for Tencent's MSDK init settings: the app's QQ and WeChat ids, keys and Midas offer id.
 */
package com.tencent.msdk.api;

public class MsdkBaseInfo {
	public String qqAppId = "";
	public String qqAppKey = "";
	public String wxAppId = "";
	public String msdkKey = "";
	public String offerId = "";
}
