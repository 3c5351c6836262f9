/*
 * Stand-in for Tencent's MSDK remote call base: takes appId, openId and accessToken from the
 * logged-in user; execute() POSTs jsonBody to the subclass's path (plus its extra URL params)
 * with its request id, and the reply comes back to onSuccess/onFailure on the main thread.
 */
package com.tencent.msdk.remote.api;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.communicator.HttpRequestManager;
import com.tencent.msdk.communicator.IHttpRequestListener;
import com.tencent.msdk.communicator.UrlManager;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

import org.json.JSONObject;

public abstract class RemoteApiBase implements IHttpRequestListener {
	protected String appId;
	protected String openId;
	protected String accessToken;
	protected int platform;
	protected JSONObject jsonBody = new SafeJSONObject();

	public RemoteApiBase() {
		WeGame weGame = WeGame.getInstance();
		platform = weGame.getLoginPlatform();
		openId = weGame.getLoginOpenId();
		accessToken = weGame.getLoginAccessToken();
		if (platform == WeGame.WXPLATID) {
			appId = weGame.wx_appid;
		} else if (platform == WeGame.QQPLATID) {
			appId = weGame.qq_appid;
		} else {
			appId = "";
		}
	}

	protected abstract String getPath();

	protected abstract int getMyId();

	protected String getExtUrlParams() {
		return "";
	}

	public void execute() {
		String url = UrlManager.getUrl(getPath(), platform, openId);
		String ext = getExtUrlParams();
		if (!T.ckIsEmpty(ext)) {
			url += "&" + ext;
		}
		Logger.d("post " + url);
		new HttpRequestManager(this).postTextAsync(url, jsonBody.toString(), getMyId());
	}

	/** The server's message ("msg") in the reply. */
	protected String getNetDesc(JSONObject resp, String caller) {
		String msg = resp.optString("msg");
		Logger.d(caller + " msg: " + msg);
		return msg;
	}

	protected void reportEventToBeacon(String name, boolean success, int errorCode, boolean isRealEvent) {
		Logger.d("beacon event " + name + " success=" + success + " errorCode=" + errorCode + " realEvent=" + isRealEvent);
	}
}
