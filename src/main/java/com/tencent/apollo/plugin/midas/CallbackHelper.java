/*
 * Receives Midas payment and network results as a single object and forwards each event to native
 * code through JNI methods. Every native call gets _serviceptr first, so the native side can match
 * the event to the value set by the constructor or by SetPtr. Net callbacks are turned into one
 * native entry carrying a status code of 0 for finish, 1 for error and 2 for stop. Both
 * login-required callbacks end in the same native method. PayOpenServiceCallBack only writes a log
 * entry.
 */
package com.tencent.apollo.plugin.midas;

import android.app.Activity;
import android.util.Log;

import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayOpenServiceCallBack;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;

public class CallbackHelper extends Activity implements IAPPayOpenServiceCallBack, IAPMidasNetCallBack, IAPMidasPayCallBack
{
	/**
	 * Log tag used by every Log.i call in this class.
	 */
	private String _tag = "[CallbackHelper]";
	/**
	 * Routing value handed back to native code on every callback; it stays 0 when the no-argument
	 * constructor is used and SetPtr is never called.
	 */
	private int _serviceptr;
	/**
	 * Status codes passed as the ret argument of cbMidasNetCallback; the native side tells finish,
	 * error and stop apart by these values.
	 */
	private final int APO_PAY_MP_STATUS_SUCC = 0;
	private final int APO_PAY_MP_STATUS_ERR 	= 1;
	private final int APO_PAY_MP_STATUS_STOP 	= 2;
	
	public CallbackHelper() {} 	//默认ctor
	public CallbackHelper(int pPtr) {_serviceptr = pPtr;}
	
	/**
	 * Must be called before any callback fires if the object was built with the no-argument
	 * constructor, or native code receives 0.
	 */
	public void SetPtr(int pPtr) { _serviceptr=pPtr; }
	
    private native void cbMidasPayNeedLogin(int ptr);
    private native void cbMidasNetCallback(int ptr, int ret, String data, int net_ret, String extend);
    /**
     * Takes each field of APMidasResponse as a separate primitive or String, so the native side
     * never needs to read the Java response object.
     */
    private native void cbMidasPayCallback(int ptr, 
			int resultCode,	int resultInerCode,	int realSaveNum,
	    	int payChannel,	int payState, int provideState,
	    	String resultMsg, String extendInfo,
	    	String payReserve1,	String payReserve2,	String payReserve3);

    //======================IAPPayOpenServiceCallBack接口==========================//
	@Override
	public void PayOpenServiceCallBack(APPayResponseInfo info) {
		Log.i(_tag,"[PayOpenServiceCallBack]");
		
	}

	@Override
	public void PayOpenServiceNeedLogin() {
		Log.i(_tag,"[PayOpenServiceNeedLogin]");
		// Shares the native entry with MidasPayNeedLogin, so the two login-required paths look the
		// same to native code.
		cbMidasPayNeedLogin(_serviceptr);
	}	
	
	//======================IAPMidasPayCallBack接口==========================//
	@Override
	public void MidasPayCallBack(APMidasResponse response) {
		// Unpacks the response field by field in the fixed order the native signature declares;
		// reordering these arguments would shift values into the wrong parameters.
		cbMidasPayCallback(_serviceptr, 
				response.resultCode,
				response.resultInerCode,
				response.realSaveNum,
				response.payChannel,
				response.payState,
				response.provideState,
				response.resultMsg, 
				response.extendInfo,
		    	response.payReserve1,
		    	response.payReserve2,
		    	response.payReserve3);
	}

	@Override
	public void MidasPayNeedLogin() {
		// Unlike PayOpenServiceNeedLogin, this path forwards without writing a log entry.
		cbMidasPayNeedLogin(_serviceptr);
	}

	//======================IAPMidasNetCallBack接口==========================//

	@Override
	public void MidasNetError(String data, int net_ret,String state) {
		Log.i(_tag,"[MidasNetError]" + data + " " + net_ret + " " + state);
		// Error is the only net path that forwards a real net_ret; state goes into the extend
		// argument.
		cbMidasNetCallback(_serviceptr, APO_PAY_MP_STATUS_ERR, data, net_ret, state);
	}

	@Override
	public void MidasNetFinish(String data, String state) {
		Log.i(_tag,"[MidasNetFinish]:" + data + " " + state);
		// net_ret is fixed at 0 because finish reports no network return code.
		cbMidasNetCallback(_serviceptr, APO_PAY_MP_STATUS_SUCC, data, 0, state);
	}

	@Override
	public void MidasNetStop(String data) {
		Log.i(_tag,"[MidasNetStop]:" + data);
		// Stop passes 0 for net_ret and an empty string for extend, since this callback receives
		// only data.
		cbMidasNetCallback(_serviceptr, APO_PAY_MP_STATUS_STOP, data, 0, "");
	}
}
