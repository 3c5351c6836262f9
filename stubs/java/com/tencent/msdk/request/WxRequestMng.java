/*
 * Stand-in for Tencent's MSDK WeChat login keeper: updateWxInfo makes the reply's user the
 * logged-in user.
 */
package com.tencent.msdk.request;

import com.tencent.msdk.WeGame;

public class WxRequestMng {
	public static void updateWxInfo(WxResponse resp) {
		WeGame.getInstance().setLogin(WeGame.WXPLATID, resp.openid, resp.accessToken);
	}
}
