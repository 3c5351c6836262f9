/*
 * Builds a request that posts a message to a WX group and reports the outcome to the game as a
 * ShareRet. The constructor nests the message fields inside reqBody and keeps the caller's ext
 * info. getExtUrlParams also appends that ext info, URL-encoded, to the request URL. Every reply
 * past the id check ends in callback, which fills a ShareRet and calls OnBackendShareCallback;
 * nothing here is reported to the beacon.
 */
package com.tencent.msdk.weixin.group;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.remote.api.RemoteApiBase;
import com.tencent.msdk.remote.api.RemoteApiWhat;
import com.tencent.msdk.remote.api.SafeJSONObject;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToWXGroup extends RemoteApiBase{
	static private final String PATH = "/relation/wxsend_groupmsg";
	static private final String EVENT_NAME = "shareToWXGroup";
	
	/**
	 * Set only after every put in the constructor succeeds, so a JSONException there leaves it
	 * empty.
	 */
	private String mMsdkExtInfo = "";

	public ShareToWXGroup(String msg_type, String sub_type, String groupId, String title, String desc, String message_ext
			, String media_tag_name, String url, String pMsdkExtInfo){
		super(); 

		try{
			jsonBody.put("appid", appId);
			jsonBody.put("openid", openId);
			jsonBody.put("accessToken", accessToken);
			
			JSONObject openBody = new SafeJSONObject();
			openBody.put("title", title);
			openBody.put("desc", desc);
			openBody.put("url", url);
			openBody.put("message_ext", message_ext);
			
			// message_ext is sent twice, under its own key and again as extinfo.
			openBody.put("extinfo", message_ext);
			openBody.put("media_tag_name", media_tag_name);
			
			JSONObject reqBody = new SafeJSONObject();
			
			reqBody.put("msg_type", msg_type);
			reqBody.put("sub_type", sub_type);
			reqBody.put("appid", appId);
			reqBody.put("groupid", groupId);
			reqBody.put("open", openBody);
			
			jsonBody.put("reqBody", reqBody);
			
			jsonBody.put("msdkExtInfo", pMsdkExtInfo);
			
			mMsdkExtInfo = pMsdkExtInfo;
			
			Logger.d(mMsdkExtInfo);
		} catch (JSONException e) {
			Logger.d("JSONException ShareToWx<init>");
			e.printStackTrace();
		}
	}

	@Override 
	protected int getMyId() {
		return RemoteApiWhat.ShareToWx.ordinal();
	}

	@Override
	protected String getPath() {
		return PATH;
	}
	
	@Override
	protected String getExtUrlParams() {
		// URLEncoder.encode turns a space into '+', so an ext info of "a b" becomes
		// msdkExtInfo=a+b.
		return "msdkExtInfo=" + URLEncoder.encode(this.mMsdkExtInfo);
	}
	
	@Override
	public void onSuccess(String response, int statusCode, int myid) {
		if (myid != getMyId()){
			Logger.d("a wrong callback");
			return;
		}
		
		// Returns with a failure callback and no beacon report.
		if (response == null) {
			Logger.d("shareToWX onsuccess response data is null");
			
			callback(-1, "", mMsdkExtInfo);
			return;
		}
		
		Logger.d("onSuccess " + response);

		// These defaults reach the game if parsing fails before they are overwritten: flag -1,
		// desc "unknows onSuccess" and an empty ext info.
		int flag = -1;
		String desc = "unknows onSuccess";
		String extinfo = "";
		JSONObject resp = null;
		int ret = 0;

		try {
			resp = new SafeJSONObject(response);
			if (resp != null){
				ret = resp.getInt("ret");
				if (ret == 0) {
					flag = 0;
				} else {
					Logger.d("shareToWx onsuccess, ret:" + ret);
					
					// A nonzero ret with an empty platCode reports ret as the flag. A non-numeric
					// platCode is not caught.
					String platretStr = resp.getString("platCode");
					
					if (T.ckIsEmpty(platretStr)) {
						flag = ret;
					} else {
						flag = Integer.parseInt(platretStr);
					}
				}
				
				// The ext info in the callback comes from the server reply, URL-decoded, not from
				// the value kept at construction.
				extinfo = resp.getString("msdkExtInfo");
				if (extinfo != null) {
					extinfo = URLDecoder.decode(extinfo);
				}
				
				Logger.d("extInfo: " + extinfo);
				
				desc = getNetDesc(resp, getClass().getName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			Logger.d("json error(ShareToWX): " + response + " statusCode: " + statusCode);
		} finally {			
			callback(flag, desc, extinfo);
		}
	}

	@Override
	public void onFailure(String response, int statusCode, int myid) {
		if (myid != getMyId()){
			Logger.d("a wrong callback");
			return;
		}
		
		Logger.d("onFailure " + response + " statusCode: "+ statusCode);		
		
		// On failure the raw body becomes desc, and the ext info given at construction is
		// returned.
		callback(-1, response, mMsdkExtInfo);
	}
	
	/**
	 * Every outcome funnels through here, with platform always set to the WX id.
	 */
	private void callback(int flag, String desc, String extInfo) { 
		ShareRet ptRet = new ShareRet();
		ptRet.flag = flag;
		ptRet.desc = desc;
		ptRet.platform = WeGame.WXPLATID;
		ptRet.extInfo = extInfo;
		
		Logger.d(mMsdkExtInfo);
		
		WeGameNotifyGame.getInstance().OnBackendShareCallback(ptRet);
	}

}
