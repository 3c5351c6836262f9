/*
 * Builds the body of a request to join a WX group and converts the reply into a GroupRet for the
 * game. getPath names the endpoint, and getMyId gives the id that onSuccess and onFailure compare
 * against before acting. Each of those two handlers, once past that check, reports to the beacon
 * and calls NotifyGameJoinWXGroup exactly once with the result. Unlike group creation, no chat
 * room name is sent.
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

public class JoinWXGroup extends RemoteApiBase{
	static private final String PATH = "/relation/wxjoin_group";
	static private final String EVENT_NAME = "JoinWXGroup";
	
	public JoinWXGroup(String pGroupId, String pGroupName){
		super(); 
		Logger.d("appid" + appId + ";openid" + openId + ";unionid" + pGroupId + ";displayName" + pGroupName);
		// Identity and token come from fields inherited from RemoteApiBase. A JSONException is
		// printed and the remaining keys are skipped.
		try{
			jsonBody.put("appid", appId);
			jsonBody.put("openid", openId);
			jsonBody.put("accessToken", accessToken);
			jsonBody.put("groupid", pGroupId);
			jsonBody.put("displayname", pGroupName);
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
	protected int getMyId()
	{
		return RemoteApiWhat.JoinWXGroup.ordinal();
	}
	
	@Override
	public void onSuccess(String response, int statusCode, int myid) {
		if (myid != getMyId()){
			Logger.d("a wrong callback");
			return;
		}
		
		// A null body is reported to the game as a failure (GroupRet's defaults).
		if (response == null) {
			Logger.d("onsuccess response data is null");
			
			reportEventToBeacon(EVENT_NAME, false, 1002, false);
			WeGameNotifyGame.getInstance().NotifyGameJoinWXGroup(new GroupRet());
			return;
		}
				
		JSONObject resp = null;

		Logger.d("onSuccess " + response);
		
		String joinChatRoomUrl = "";
		int ret = -1;
		GroupRet ptRet =new GroupRet(); 

		// Whatever fields were filled before a JSONException reach the game unchanged, because
		// finally always notifies. The beacon records 1001 for that case.
		try {
			resp = new SafeJSONObject(response);
			if (resp != null){
				ret = resp.getInt("ret");
				ptRet.desc = getNetDesc(resp, getClass().getName());
				ptRet.platform = WeGame.WXPLATID;
				// A zero ret sets flag 0 and wraps joinchatroomurl in WXGroupInfo. A nonzero ret
				// keeps GroupRet's default flag and sends ret as the beacon code.
				if (ret == 0) {
					ptRet.flag = 0;
					
					joinChatRoomUrl = (resp.getString("joinchatroomurl") != null ? resp.getString("joinchatroomurl") : "");
					
					ptRet.mWXGroupInfo = new WXGroupInfo(joinChatRoomUrl);
							
					reportEventToBeacon(EVENT_NAME, true, 0, false);
				} else {
					Logger.d("JoinWXGroup onsuccess, ret:" + ret);

					reportEventToBeacon(EVENT_NAME, false, ret, true);
				}
				String platretStr = resp.getString("platCode");
				
				// A missing-content platCode maps to errorCode 0; "-3" would map to -3.
				if (T.ckIsEmpty(platretStr)) {
					ptRet.errorCode = 0;
				} else {
					ptRet.errorCode = Integer.parseInt(platretStr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			Logger.d("json error(JoinWXGroup): " + response + " statusCode: " + statusCode);
			
			reportEventToBeacon(EVENT_NAME, false, 1001, false);
		} finally {			
			WeGameNotifyGame.getInstance().NotifyGameJoinWXGroup(ptRet);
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
		
		GroupRet ptRet =  new GroupRet();
		// A transport failure always yields flag -1 and errorCode -1, and desc is "body:status",
		// for example "null:0" when the body is null and the status is 0.
		ptRet.flag = -1;
		ptRet.errorCode = -1;
		ptRet.desc = response + ":" + statusCode;
		ptRet.platform = WeGame.WXPLATID;
		
		WeGameNotifyGame.getInstance().NotifyGameJoinWXGroup(ptRet);
	}
}
