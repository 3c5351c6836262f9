/*
 * Forwards payment-service callbacks into native code: each callback logs its event and passes it,
 * with the integer stored by SetPtr, to a native method. SetPtr should run before any callback, or
 * the native side receives the default of zero.
 */
package com.tencent.apollo.pay;

import android.app.Activity;
import android.util.Log;

import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;

public class APPayGameServiceCallBack extends Activity implements
IAPPayGameServiceCallBack
{
	private String tag = "[IAPPayGameServiceCallBack]";
	/**
	 * Opaque value handed back unchanged to every native callback.
	 */
	private int m_observer;
	private native void cbPayGameNeedLogin(int observer);
	private native void cbPayGameServiceCallBack(int observer, APPayResponseInfo info);
	
	@Override
	public void PayGameNeedLogin()
	{
		Log.i(tag,"PayGameNeedLogin");
		
		cbPayGameNeedLogin(m_observer);
	}

	@Override
	public void PayGameServiceCallBack(APPayResponseInfo info)
	{
		Log.i(tag,"PayGameServiceCallBack:"+info.resultMsg+"stat:"+info.payState+"providstat"+
				info.provideState+"resultCode:"+info.resultCode+"realSaveNum:"+info.realSaveNum);
		
		cbPayGameServiceCallBack(m_observer, info);
	}
	
	public void SetPtr(int ptr)
	{
		m_observer = ptr;
		Log.i(tag,"Get ptr:"+m_observer);
		
	}
}
