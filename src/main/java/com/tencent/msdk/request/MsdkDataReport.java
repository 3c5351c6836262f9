/*
 * Posts a data-report request, tagged with the realname_login command, for a given openid and
 * platform. reportData gets the URL from UrlManager, builds the JSON with getReqJson and posts it
 * asynchronously with request id 3004, registering this object as the listener. The reply only
 * reaches the log.
 */
package com.tencent.msdk.request;

import android.text.TextUtils;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.communicator.HttpRequestManager;
import com.tencent.msdk.communicator.IHttpRequestListener;
import com.tencent.msdk.communicator.UrlManager;
import com.tencent.msdk.remote.api.SafeJSONObject;
import com.tencent.msdk.tools.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MsdkDataReport implements IHttpRequestListener {
  private JSONObject getReqJson(int platform, int operate, String openid) {
    JSONObject reqJson = new SafeJSONObject();

    // os is always 1 and matid is always empty in this request.
    int os = 1;

    String matID = "";
    String appid = "";
    // The platform chooses the app id: the WX id for WXPLATID and the QQ id for QQPLATID. Any
    // other platform still sends the request, with an empty appid and only a log line.
    if (platform == WeGame.WXPLATID) {
      appid = WeGame.getInstance().wx_appid;
    } else if (platform == WeGame.QQPLATID) {
      appid = WeGame.getInstance().qq_appid;
    } else {
      Logger.d("name auth Platform is null");
    }

    // A JSONException is printed and the partly filled object is still returned.
    try {
      reqJson.put("appid", appid);
      reqJson.put("openid", openid);
      reqJson.put("os", os);
      reqJson.put("plat", platform);
      reqJson.put("matid", matID);
      reqJson.put("msdkVersion", WeGame.getInstance().WGGetVersion());
      reqJson.put("operate", operate);
      reqJson.put("CmdName", "realname_login");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return reqJson;
  }

  @Override
  public void onFailure(String result, int statusCode, int id) {
    Logger.d("MsdkDataReport result is onFailure");
  }

  @Override
  public void onSuccess(String result, int statusCode, int id) {
    // An empty reply and a reply that is not JSON both end here, with only a log line or a printed
    // stack trace.
    if (TextUtils.isEmpty(result)) {
      Logger.d("MsdkDataReport result is null");
    } else {
      Logger.d("MsdkDataReport:" + result);
      try {
        JSONObject obj = new JSONObject(result);
        obj.optInt("ret", 1);
        obj.optInt("error_code");
        obj.optString("msg");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public void reportData(String openid, int platform, int operate) {
    String url = UrlManager.getUrl("/comm/data_report/", platform, openid);
    JSONObject reqJson = getReqJson(platform, operate, openid);
    Logger.d("reportdata:" + reqJson.toString());
    new HttpRequestManager(this).postTextAsync(url, reqJson.toString(), 3004);
  }
}
