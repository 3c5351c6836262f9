/*
 * Stand-in for Tencent's MSDK game notifier: the game's handlers are native, so each result is
 * handed over by logging it with every value under the tag "WeGameNotifyGame".
 */
package com.tencent.msdk;

import android.util.Log;

import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.weixin.group.WXGroupInfo;

public class WeGameNotifyGame {
	public static final String TAG = "WeGameNotifyGame";
	private static final WeGameNotifyGame instance = new WeGameNotifyGame();

	public static WeGameNotifyGame getInstance() {
		return instance;
	}

	public void NotifyGameCreateWXGroup(GroupRet ret) {
		Log.i(TAG, "NotifyGameCreateWXGroup" + describe(ret));
	}

	public void NotifyGameJoinWXGroup(GroupRet ret) {
		Log.i(TAG, "NotifyGameJoinWXGroup" + describe(ret));
	}

	public void NotifyGameQueryGroupInfo(GroupRet ret) {
		Log.i(TAG, "NotifyGameQueryGroupInfo" + describe(ret));
	}

	public void OnBackendShareCallback(ShareRet ret) {
		Log.i(TAG, "OnBackendShareCallback(flag=" + ret.flag + ", desc=" + ret.desc + ", platform=" + ret.platform
				+ ", extInfo=" + ret.extInfo + ")");
	}

	public void OnRealNameAuthNotify(int ret, int platform, int errorCode, String msg) {
		Log.i(TAG, "OnRealNameAuthNotify(ret=" + ret + ", platform=" + platform + ", errorCode=" + errorCode
				+ ", msg=" + msg + ")");
	}

	private static String describe(GroupRet ret) {
		WXGroupInfo info = ret.mWXGroupInfo;
		return "(flag=" + ret.flag + ", errorCode=" + ret.errorCode + ", desc=" + ret.desc + ", platform=" + ret.platform
				+ ", " + (info == null ? "null" : "WXGroupInfo(chatRoomUrl=" + info.chatRoomUrl + ", openIdList="
						+ info.openIdList + ", memberCount=" + info.memberCount + ")") + ")";
	}
}
