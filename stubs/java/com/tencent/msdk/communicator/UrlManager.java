/*
 * Stand-in for Tencent's MSDK URL builder: the back end's address is the app setting MSDK_URL in
 * assets/msdkconfig.ini; a URL is that address, the path, and the platform and openid as query.
 */
package com.tencent.msdk.communicator;

import android.content.Context;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UrlManager {
	private static final String CONFIG = "msdkconfig.ini";

	public static String getUrl(String path, int platform, String openid) {
		return getServer() + path + "?platform=" + platform + "&openid=" + T.URLEncode(openid);
	}

	private static String getServer() {
		Context ctx = WeGame.getInstance().getContext();
		if (ctx == null) {
			Logger.d("no context to read " + CONFIG);
			return "";
		}
		Properties props = new Properties();
		try {
			InputStream in = ctx.getAssets().open(CONFIG);
			props.load(in);
			in.close();
		} catch (IOException e) {
			Logger.d("cannot read " + CONFIG + ": " + e);
		}
		return props.getProperty("MSDK_URL", "").trim();
	}
}
