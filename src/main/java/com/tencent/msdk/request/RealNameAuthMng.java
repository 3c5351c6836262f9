/*
 * Submits a user's real-name certification and routes the result to the caller. postCertification
 * reads the platform, openid and token stashed in RealNameAuth, builds the body with
 * RealNameAuthRequest and posts it with request id 3002, with this object as the listener.
 * onSuccess and onFailure turn the reply into a ret of 0 or -1 plus an error code. They pass it to
 * the listener given at construction, or to WeGameNotifyGame when there is none. On success the
 * stashed login is saved before that notice and RealNameAuth is reset after it.
 */
package com.tencent.msdk.request;

import android.text.TextUtils;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.communicator.HttpRequestManager;
import com.tencent.msdk.communicator.IHttpRequestListener;
import com.tencent.msdk.communicator.UrlManager;
import com.tencent.msdk.db.QQLoginModel;
import com.tencent.msdk.login.RealNameAuth;
import com.tencent.msdk.tools.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthMng implements IHttpRequestListener {
  /**
   * This stays null when the no-argument constructor is used, and every result then goes through
   * WeGameNotifyGame.
   */
  private OnRealNameAuthListener mListener;

  public interface OnRealNameAuthListener {
    void onRealNameAuth(int ret, int errorCode, String msg);
  }

  public RealNameAuthMng() {
    super();
  }

  public RealNameAuthMng(OnRealNameAuthListener l) {
    super();
    mListener = l;
  }

  private void saveLoginRet() {
    String msg = "";
    // This saves the stashed login for its platform: QQ saves its model, and WX goes through
    // WxRequestMng.updateWxInfo. A missing model or response, or any other platform, returns
    // without logging.
    if (RealNameAuth.getInstance().isSetTmp()) {
      int platform = RealNameAuth.getInstance().getTmpPlatform();
      if (platform == WeGame.QQPLATID) {
        QQLoginModel model = RealNameAuth.getInstance().getQQLoginModel();
        if (model == null) {
          return;
        }
        model.save();
        msg = "realnameauth qq result is save";
      } else if (platform == WeGame.WXPLATID) {
        WxResponse resp = RealNameAuth.getInstance().getWxResponse();
        if (resp == null) {
          return;
        }
        WxRequestMng.updateWxInfo(resp);
        msg = "realnameauth wx result is save";
      } else {
        return;
      }
    } else {
      // With nothing stashed there is nothing to save, and only this message is logged.
      msg = "realnameauth  result is reseted";
    }
    Logger.d(msg);
  }

  @Override
  public void onFailure(String result, int statusCode, int id) {
    if (mListener != null) {
      // The HTTP status is passed in the errorCode slot.
      mListener.onRealNameAuth(-1, statusCode, "请求失败请重试");
    } else {
      WeGameNotifyGame.getInstance().OnRealNameAuthNotify(-1, RealNameAuth.getInstance().getTmpPlatform(), statusCode, "请求失败请重试");
    }
  }

  @Override
  public void onSuccess(String result, int statusCode, int id) {

    if (TextUtils.isEmpty(result)) {
      Logger.d("realnameauth result is null");
      if (mListener != null) {
        // Code 1002 marks an empty reply and 1001 further down marks a reply that is not JSON;
        // both report ret -1.
        mListener.onRealNameAuth(-1, 1002, "result is null");
      } else {
        WeGameNotifyGame.getInstance().OnRealNameAuthNotify(-1, RealNameAuth.getInstance().getTmpPlatform(), 1002, "result is null");
      }
    } else {
      try {
        JSONObject obj = new JSONObject(result);
        Logger.d("realnameauth result:" + obj.toString());
        // A missing ret defaults to 1, so a reply without it counts as failure. error_code and msg
        // pass through unchanged, so {"ret":0,"error_code":0,"msg":"ok"} gives logRet 0 with code
        // 0 and "ok".
        int ret = obj.optInt("ret", 1);
        int errCode = obj.optInt("error_code");
        String msg = obj.optString("msg");
        int logRet = 0;

        if (ret == 0) {
          logRet = 0;
          // The login is stored before any callback runs.
          saveLoginRet();
        } else {
          logRet = -1;
        }

        if (mListener != null) {
          mListener.onRealNameAuth(logRet, errCode, msg);
        } else {
          WeGameNotifyGame.getInstance().OnRealNameAuthNotify(logRet, RealNameAuth.getInstance().getTmpPlatform(), errCode, msg);
        }

        // The reset comes after the notice because the listener-less path reads getTmpPlatform. It
        // runs only on success, so a failure leaves RealNameAuth as it was.
        if (logRet == 0) {
          RealNameAuth.getInstance().reSet();
        }
      } catch (JSONException e) {
        e.printStackTrace();
        if (mListener != null) {
          mListener.onRealNameAuth(-1, 1001, "数据解析失败");
        } else {
          WeGameNotifyGame.getInstance().OnRealNameAuthNotify(-1, RealNameAuth.getInstance().getTmpPlatform(), 1001, "数据解析失败");
        }
      }
    }
  }

  public void postCertification(RealNameAuthInfo authInfo) {
    // authInfo must be non-null, because its toString is called here before any check.
    Logger.d("AuthInfo:" + authInfo.toString());

    // Without a stash, nothing is sent and no callback fires.
    if (!RealNameAuth.getInstance().isSetTmp()) {
      Logger.d("has not set RealNameAuthTmp");
      return;
    }

    int platform = RealNameAuth.getInstance().getTmpPlatform();
    String openId = RealNameAuth.getInstance().getTmpOpenid();
    String accessToken = RealNameAuth.getInstance().getTmpAccesstoken();
    String appId = "";
    // An unknown platform leaves appId empty, but the request is still posted.
    if (platform == WeGame.WXPLATID) {
      appId = WeGame.getInstance().wx_appid;
    } else if (platform == WeGame.QQPLATID) {
      appId = WeGame.getInstance().qq_appid;
    } else {
      Logger.d("name auth Platform is null");
    }

    String url = UrlManager.getUrl("/auth/realnameauth/", platform, openId);
    Logger.d(url);
    RealNameAuthRequest rp = new RealNameAuthRequest(platform, appId, openId);
    JSONObject reqJson = rp.getReqJson(accessToken, authInfo);
    Logger.d("name auth json:" + reqJson.toString());

    new HttpRequestManager(this).postTextAsync(url, reqJson.toString(), 3002);
  }
}
