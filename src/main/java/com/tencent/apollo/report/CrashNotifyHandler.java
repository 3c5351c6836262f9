/*
 * Relays crash-report requests for extra data and a message to one listener held in a static
 * field, so the static notify methods work without the instance. With no listener set, they log an
 * error and return null bytes or an empty string.
 */
package com.tencent.apollo.report;

import android.util.Log;

public class CrashNotifyHandler 
{
	private static String LOGTAG = "ApolloTag";
	
	private static ICrashListener _listener;
	private static CrashNotifyHandler _instance;
	
	public synchronized static CrashNotifyHandler Instance()
	{
		if(_instance == null)
		{
			_instance = new CrashNotifyHandler();
		}
		return _instance;
	}
	
	private CrashNotifyHandler()
	{
	}
	
	public void SetListener(ICrashListener listener)
	{
		// Replaces any earlier listener; the field is static, so all callers share it.
		_listener = listener;
	}
	
	public static byte[] OnCrashExtDataNotify() 
	{
		
		if(_listener == null)
		{
			Log.e(LOGTAG, "listener is nil");
			return null;
		}
		
		return _listener.OnCrashExtDataNotify();
    }

	public static String OnCrashExtMessageNotify() 
	{
		if(_listener == null)
		{
			Log.e(LOGTAG, "listener is nil");
			return "";
		}
		
		return _listener.OnCrashExtMessageNotify();
    }

}
