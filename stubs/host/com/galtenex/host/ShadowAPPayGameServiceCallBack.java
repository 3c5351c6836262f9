/*
 * Stand-in for the game's native pay-service callbacks (libapollo is not rebuilt): logs each call.
 */
package com.galtenex.host;

import com.tencent.apollo.pay.APPayGameServiceCallBack;
import com.pay.api.APPayResponseInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(APPayGameServiceCallBack.class)
public class ShadowAPPayGameServiceCallBack extends ShadowActivity {
	@Implementation
	protected void cbPayGameNeedLogin(int observer) {
		Native.call("cbPayGameNeedLogin", observer);
	}

	@Implementation
	protected void cbPayGameServiceCallBack(int observer, APPayResponseInfo info) {
		// Robolectric runs this in place of the real method, so the call is only logged, tagged
		// "native".
		Native.call("cbPayGameServiceCallBack", observer, "APPayResponseInfo{resultCode=" + info.resultCode
				+ ", resultMsg=" + info.resultMsg + ", payState=" + info.payState + ", provideState="
				+ info.provideState + ", realSaveNum=" + info.realSaveNum + "}");
	}
}
