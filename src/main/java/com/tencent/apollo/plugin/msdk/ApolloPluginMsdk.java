/*
 * Adapts Apollo plugin lifecycle calls to WGPlatform, and most hooks just log and forward to the
 * matching WGPlatform method. OnInitialize sets up MSDK only when all five required keys are set,
 * and then passes the launch intent to WGPlatform. HandleCallback tells native code through
 * hasBeenWokenup when an incoming intent carries a platform identifier, and then passes the intent
 * on. Loading the class loads the MsdkAdapter library and creates the shared Instance.
 */
package com.tencent.apollo.plugin.msdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.apollo.ApolloPlugin;

public class ApolloPluginMsdk extends ApolloPlugin
{
	static
	{
		// Loaded when the class loads, so the native hasBeenWokenup is bound before any call to
		// it.
		System.loadLibrary("MsdkAdapter");
	}

	public static ApolloPluginMsdk Instance = new ApolloPluginMsdk();
	
	private native void hasBeenWokenup();
	
	private boolean IsEmtpy(String value)
	{
		return value == null || value.length() == 0;
	}
	
	/**
	 * Tries the keys in a fixed order and returns the first non-empty value. A bundle with only
	 * wx_callback set yields that value; if every key is empty, it returns whatever
	 * KEY_REPORT_CHID holds, which may be null or empty.
	 */
	private String getPlatformId(Bundle bundle)
	{
		if (bundle == null)
		{
			return "";
		}
		String platformId = bundle.getString("platformId");
		if (IsEmtpy(platformId))
		{
			platformId = bundle.getString("platform");
			if (IsEmtpy(platformId))
			{
				platformId = bundle.getString("current_uin");
				if (IsEmtpy(platformId))
				{
					platformId = bundle.getString("wx_callback");
					if (IsEmtpy(platformId))
					{
						platformId = bundle.getString("KEY_REPORT_CHID");
					}
				}
			}
		}
		
		Log.i("MsdkAdapter", "getPlatformId:" + platformId);
		return platformId;
	}
	
	@Override
	public void OnStart(Activity activity)
	{
		// Only logs; unlike the other hooks, it calls nothing on WGPlatform.
		Log.i("MsdkAdapter", "Apollo OnStart");
	}

	@Override
	public void OnResume() throws Exception
	{
		Log.i("MsdkAdapter", "Apollo onResume");
		WGPlatform.onResume();
	}

	@Override
	public void OnRestart(Activity activity)
	{
		Log.i("MsdkAdapter", "Apollo OnRestart");
		WGPlatform.onRestart();
	}

	@Override
	public void OnPause()
	{
		Log.i("MsdkAdapter", "Apollo onPause");
		WGPlatform.onPause();
	}

	@Override
	public void HandleCallback(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			String platformId = getPlatformId(bundle);
			if (!IsEmtpy(platformId))
			{
				// Native code is told before WGPlatform sees the intent, and the intent is
				// forwarded whether or not an identifier was found.
				hasBeenWokenup();
			}
		}
		WGPlatform.handleCallback(intent);
	}
	
	@Override
	public void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("MsdkAdapter", "OnActivityResult");
		WGPlatform.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean OnInitialize(Activity activity, Object platformInfo)
	{
		Log.i("ApolloPluginMsdk", "OnInitialize");
		
		// Returns false before reading any keys; every later path returns true, even when MSDK
		// setup is skipped.
		if(WGPlatform.IsDifferentActivity(activity))
		{
			return false;
		}
		
	
		// Throws ClassCastException if the caller passes any other type.
		ApolloPlatformInfo pi = (ApolloPlatformInfo)platformInfo;
		// "0" marks an unset key, whether it is the default literal or a value loaded elsewhere.
		// wtAppId is not checked or passed on.
		if(pi.useMSDK && pi.qqAppId != null && pi.qqAppKey != null && 
				pi.wxAppId != null && pi.msdkKey != null && pi.offerId != null &&
				!pi.qqAppId.equals("0") && !pi.qqAppKey.equals("0") && 
				!pi.wxAppId.equals("0") && !pi.msdkKey.equals("0") && !pi.offerId.equals("0"))
		{
			Log.i("Apollo.Initialize", "MSDK Attached to Apollo init");
			MsdkBaseInfo baseInfo = new MsdkBaseInfo();
			baseInfo.qqAppId = pi.qqAppId;
			baseInfo.qqAppKey = pi.qqAppKey;
			baseInfo.wxAppId = pi.wxAppId;
			baseInfo.msdkKey = pi.msdkKey;
			baseInfo.offerId = pi.offerId;
			
	
			WGPlatform.Initialized(activity, baseInfo);
			WGPlatform.WGSetPermission( 16777215 );
			Logger.d(activity.getIntent());
			// Handles the activity's own launch intent in the same way HandleCallback handles
			// later intents.
			WGPlatform.handleCallback(activity.getIntent());
		}
		else
		{
			Log.i("Apollo.Initialize", "MSDK Attached to Apollo not init");
		}
		return true;
	}


	@Override
	public void OnDestroy(Activity activity)
	{
		Log.i("MsdkAdapter", "Apollo onDestroy");
		WGPlatform.onDestory(activity);
	}

	@Override
	public void OnStop(Activity activity)
	{
		Log.i("MsdkAdapter", "Apollo OnRestart");
		WGPlatform.onStop();
	}
}
