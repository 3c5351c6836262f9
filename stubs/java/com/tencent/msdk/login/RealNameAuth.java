/*
 * Stand-in for Tencent's MSDK real-name hold: the login (QQ or WeChat) kept back until the user
 * passes real-name certification. The login flow (or a test standing in for it) holds one with
 * hold(...); reSet() drops it.
 */
package com.tencent.msdk.login;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.db.QQLoginModel;
import com.tencent.msdk.request.WxResponse;

public class RealNameAuth {
	private static final RealNameAuth instance = new RealNameAuth();

	private QQLoginModel qqLogin;
	private WxResponse wxLogin;

	public static RealNameAuth getInstance() {
		return instance;
	}

	public void hold(QQLoginModel model) {
		qqLogin = model;
		wxLogin = null;
	}

	public void hold(WxResponse resp) {
		wxLogin = resp;
		qqLogin = null;
	}

	public boolean isSetTmp() {
		return qqLogin != null || wxLogin != null;
	}

	public int getTmpPlatform() {
		if (qqLogin != null) {
			return WeGame.QQPLATID;
		}
		return wxLogin != null ? WeGame.WXPLATID : EPlatform.ePlatform_None.val();
	}

	public String getTmpOpenid() {
		return qqLogin != null ? qqLogin.open_id : wxLogin != null ? wxLogin.openid : "";
	}

	public String getTmpAccesstoken() {
		return qqLogin != null ? qqLogin.access_token : wxLogin != null ? wxLogin.accessToken : "";
	}

	public QQLoginModel getQQLoginModel() {
		return qqLogin;
	}

	public WxResponse getWxResponse() {
		return wxLogin;
	}

	public void reSet() {
		qqLogin = null;
		wxLogin = null;
	}
}
