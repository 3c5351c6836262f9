/*
 * Stand-in for the game's native Midas callbacks (libapollo is not rebuilt): logs each call.
 */
package com.galtenex.host;

import com.tencent.apollo.plugin.midas.CallbackHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(CallbackHelper.class)
public class ShadowCallbackHelper extends ShadowActivity {
	@Implementation
	protected void cbMidasPayNeedLogin(int ptr) {
		Native.call("cbMidasPayNeedLogin", ptr);
	}

	@Implementation
	protected void cbMidasNetCallback(int ptr, int ret, String data, int net_ret, String extend) {
		Native.call("cbMidasNetCallback", ptr, ret, data, net_ret, extend);
	}

	@Implementation
	protected void cbMidasPayCallback(int ptr, int resultCode, int resultInerCode, int realSaveNum,
			int payChannel, int payState, int provideState, String resultMsg, String extendInfo,
			String payReserve1, String payReserve2, String payReserve3) {
		// Robolectric runs this in place of the real method, so the pay result is only logged,
		// tagged "native".
		Native.call("cbMidasPayCallback", ptr, resultCode, resultInerCode, realSaveNum, payChannel, payState,
				provideState, resultMsg, extendInfo, payReserve1, payReserve2, payReserve3);
	}
}
