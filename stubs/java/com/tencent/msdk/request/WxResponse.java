/*
 * Stand-in for Tencent's MSDK WeChat login reply: the user's openid and access token.
 */
package com.tencent.msdk.request;

public class WxResponse {
	public String openid;
	public String accessToken;

	public WxResponse(String openid, String accessToken) {
		this.openid = openid;
		this.accessToken = accessToken;
	}
}
