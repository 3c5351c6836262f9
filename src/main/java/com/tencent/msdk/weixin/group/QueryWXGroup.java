/*
 * Builds the body of a query for a WX group's details, sending the group id and an open id list,
 * and converts the reply into a GroupRet. getPath and getMyId supply the endpoint and the tag that
 * onSuccess and onFailure check first. Every handled reply reports to the beacon, except one with
 * a mismatched id, and ends in NotifyGameQueryGroupInfo. On success the returned open id list and
 * member count are kept as strings in WXGroupInfo.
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

public class QueryWXGroup extends RemoteApiBase{
	static private final String PATH = "/relation/wxget_groupinfo";
	static private final String EVENT_NAME = "QueryWXGroup";
	
	public QueryWXGroup(String pGroupId, String pOpenIdList){
		super(); 
		Logger.d("appid" + appId + ";openid" + openId + ";unionid" + pGroupId + ";openIdList" + pOpenIdList);
		
		// pOpenIdList goes into the body as one string, unchanged. If a put throws, only the stack
		// trace is printed.
		try{
			jsonBody.put("appid", appId);
			jsonBody.put("openid", openId);
			jsonBody.put("accessToken", accessToken);
			jsonBody.put("groupid", pGroupId);
			jsonBody.put("openidlist", pOpenIdList);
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
		return RemoteApiWhat.QueryWXGroup.ordinal();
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
			WeGameNotifyGame.getInstance().NotifyGameQueryGroupInfo(new GroupRet());
			return;
		}
				
		JSONObject resp = null;

		Logger.d("onSuccess " + response);
		
		String openIdList = "";
		int ret = -1;
		String memberCount = "";
		
		GroupRet ptRet = new GroupRet(); 

		// A JSONException partway through leaves earlier fields set on ptRet, logs the raw
		// response and reports 1001. The game is still notified from finally.
		try {
			resp = new SafeJSONObject(response);
			if (resp != null){
				ret = resp.getInt("ret");
				ptRet.desc = getNetDesc(resp, getClass().getName());
				ptRet.platform = WeGame.WXPLATID;
				// Only for ret 0 are openidlist and membercount copied and flag set to 0.
				// Otherwise flag keeps its default, and ret goes to the beacon with the extra
				// argument true.
				if (ret == 0) {
					ptRet.flag = 0;
					
					openIdList = (resp.getString("openidlist") != null ? resp.getString("openidlist") : "");
					
					memberCount = (resp.getString("membercount") != null ? resp.getString("membercount") : "");
					
					ptRet.mWXGroupInfo = new WXGroupInfo(openIdList, memberCount);
							
					reportEventToBeacon(EVENT_NAME, true, 0, false);
				} else {
					Logger.d("QueryWXGroup onsuccess, ret:" + ret);

					reportEventToBeacon(EVENT_NAME, false, ret, true);
				}
				String platretStr = resp.getString("platCode");
				
				// platCode maps to errorCode: empty gives 0, and "12" gives 12.
				if (T.ckIsEmpty(platretStr)) {
					ptRet.errorCode = 0;
				} else {
					ptRet.errorCode = Integer.parseInt(platretStr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			Logger.d("json error(QueryWXGroup): " + response + " statusCode: " + statusCode);
			
			reportEventToBeacon(EVENT_NAME, false, 1001, false);
		} finally {			
			WeGameNotifyGame.getInstance().NotifyGameQueryGroupInfo(ptRet);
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
		
		// The failure result always uses -1 for flag and errorCode, with desc such as
		// "timeout:504" built from body and status.
		ptRet.flag = -1;
		ptRet.errorCode = -1;
		ptRet.desc = response + ":" + statusCode;
		ptRet.platform = WeGame.WXPLATID;
		
		WeGameNotifyGame.getInstance().NotifyGameQueryGroupInfo(ptRet);
	}

}
