/*
 * Builds the body of a request that creates a WX group and turns its reply into a GroupRet for the
 * game. The constructor fills the inherited jsonBody, and getPath and getMyId supply the endpoint
 * and the id that tags replies. onSuccess or onFailure then report an event to the beacon and pass
 * the GroupRet to NotifyGameCreateWXGroup. A reply tagged with another id is dropped with no
 * notification.
 */
package com.tencent.msdk.weixin.group;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.remote.api.RemoteApiBase;
import com.tencent.msdk.remote.api.RemoteApiWhat;
import com.tencent.msdk.remote.api.SafeJSONObject;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateWXGroup extends RemoteApiBase{
	static private final String PATH = "/relation/wxcreate_group";
	static private final String EVENT_NAME = "CreateWXGroup";
	
	public CreateWXGroup(String pGroupId, String pChatroomName, String pGroupName){
		super(); 
		Logger.d("appid" + appId + ";openid" + openId + ";unionid" + pGroupId + ";displayName" + pGroupName);
		
		// A JSONException here is only printed, so the object is still built with whatever keys
		// were put before the failing one.
		try{
			jsonBody.put("appid", appId);
			jsonBody.put("openid", openId);
			jsonBody.put("accessToken", accessToken);
			jsonBody.put("groupid", pGroupId);
			jsonBody.put("displayname", pGroupName);
			jsonBody.put("chatroomname", pChatroomName);
			jsonBody.put("devicetype", "1");
		} catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	protected String getPath() {
		return PATH;
	}
	
	@Override 
	protected int getMyId() {
		return RemoteApiWhat.CreateWXGroup.ordinal();
	}
	
	@Override
	public void onSuccess(String response, int statusCode, int myid) {
		if (myid != getMyId()){
			Logger.d("a wrong callback");
			return;
		}
		
		// A null response is reported to the game as a failure (GroupRet's defaults).
		if (response == null) {
			Logger.d("onsuccess response data is null");
			
			reportEventToBeacon(EVENT_NAME, false, 1002, false);
			WeGameNotifyGame.getInstance().NotifyGameCreateWXGroup(new GroupRet());
			return;
		}
				
		JSONObject resp = null;

		Logger.d("onSuccess " + response);
		
		String chatRoomUrl = "";
		int ret = -1;
		GroupRet ptRet = new GroupRet(); 

		// If any read below throws JSONException, the fields already set on ptRet stay and the
		// beacon gets 1001. The finally block still hands ptRet to the game.
		try {
			resp = new SafeJSONObject(response);
			if (resp != null){
				ret = resp.getInt("ret");
				ptRet.desc = getNetDesc(resp, getClass().getName());
				ptRet.platform = WeGame.WXPLATID;
				// Only ret 0 sets flag 0 and attaches the chat room URL. Any other ret leaves flag
				// at GroupRet's default and is itself sent as the beacon code.
				if (ret == 0) {
					ptRet.flag = 0;
					
					chatRoomUrl = (resp.getString("createchatroomurl") != null ? resp.getString("createchatroomurl") : "");
					
					ptRet.mWXGroupInfo = new WXGroupInfo(chatRoomUrl);
							
					reportEventToBeacon(EVENT_NAME, true, 0, false);
				} else {
					Logger.d("CreateWXGroup onsuccess, ret:" + ret);

					reportEventToBeacon(EVENT_NAME, false, ret, true);
				}
				String platretStr = resp.getString("platCode");
				
				// An empty platCode gives errorCode 0; otherwise it is parsed, so
				// {"ret":5,"platCode":"-3"} ends with errorCode -3.
				if (T.ckIsEmpty(platretStr)) {
					ptRet.errorCode = 0;
				} else {
					ptRet.errorCode = Integer.parseInt(platretStr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			Logger.d("json error(CreateWXGroup): " + response + " statusCode: " + statusCode);
			
			reportEventToBeacon(EVENT_NAME, false, 1001, false);
		} finally {			
			WeGameNotifyGame.getInstance().NotifyGameCreateWXGroup(ptRet);
		}
	}

	@Override
	public void onFailure(String response, int statusCode, int myid) {
		if (myid != getMyId()){
			Logger.d("a wrong callback");
			return;
		}
		
		Logger.d("onFailure " + response + " statusCode: "+ statusCode);		
		
		reportEventToBeacon(EVENT_NAME, false, statusCode, false);
		
		GroupRet ptRet = new GroupRet();
		// A failure carries -1 in both flag and errorCode, and desc joins body and status:
		// "timeout" with 504 gives "timeout:504".
		ptRet.flag = -1;
		ptRet.errorCode = -1;
		ptRet.desc = response + ":" + statusCode;
		ptRet.platform = WeGame.WXPLATID;
		
		WeGameNotifyGame.getInstance().NotifyGameCreateWXGroup(ptRet);
	}
}
