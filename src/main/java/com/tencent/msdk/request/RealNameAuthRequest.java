/*
 * Builds the JSON body for a real-name certification request. It combines the platform, app id and
 * openid given at construction with the token and identity data passed to getReqJson. The matid is
 * looked up from AppDBModel once, using that app id, when the object is created.
 */
package com.tencent.msdk.request;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.db.AppDBModel;
import com.tencent.msdk.remote.api.SafeJSONObject;
import com.tencent.msdk.stat.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthRequest {
  private String matID = "";
  private String appid = "";
  private String openid = "";
  private int platform;

  public RealNameAuthRequest(int platform, String appid, String openid) {
    super();
    this.appid = appid;
    this.openid = openid;
    this.platform = platform;

    AppDBModel model = new AppDBModel();
    this.matID = model.getMatId(appid);
  }

  public JSONObject getReqJson(String accessToken, RealNameAuthInfo info) {
    JSONObject reqJson = new SafeJSONObject();

    // os is always 1.
    int os = 1;

    // info must be non-null, because a null info throws NullPointerException, which the
    // JSONException catch does not handle. A JSONException is printed and the partly filled object
    // returned.
    try {
      reqJson.put("appid", appid);
      reqJson.put("matid", matID);
      reqJson.put("openid", openid);
      reqJson.put("os", os);
      reqJson.put("msdkVersion", WeGame.getInstance().WGGetVersion());
      reqJson.put("plat", platform);
      reqJson.put("accessToken", accessToken);
      reqJson.put("userName", info.name);
      reqJson.put("IDAuthCardCode", info.identityNum);
      // The identity type is sent as its val() number, not as a name.
      reqJson.put("IDAuthCardType", info.identityType.val());
      reqJson.put("provinceId", info.provinceID);
      reqJson.put("city", info.city);
      // address and mac are always sent empty, and deviceid comes from DeviceInfo.getImei.
      reqJson.put("address", "");
      reqJson.put("deviceid", DeviceInfo.getImei());
      reqJson.put("mac", "");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return reqJson;
  }
}
