/*
 * Stand-in for Tencent's MSDK QQ login record: save() makes it the logged-in user.
 */
package com.tencent.msdk.db;

import com.tencent.msdk.WeGame;

public class QQLoginModel {
	public String open_id;
	public String access_token;

	public QQLoginModel(String openId, String accessToken) {
		open_id = openId;
		access_token = accessToken;
	}

	public void save() {
		WeGame.getInstance().setLogin(WeGame.QQPLATID, open_id, access_token);
	}
}
