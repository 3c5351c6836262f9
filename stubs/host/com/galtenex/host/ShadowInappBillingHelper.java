/*
 * Stand-in for the game's native billing callbacks (libapollo is not rebuilt): logs each call.
 */
package com.galtenex.host;

import com.galtenex.xdeathcoming.auth.InappBillingHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies instead of the class's native methods, so no native library code
 * runs.
 */
@Implements(InappBillingHelper.class)
public class ShadowInappBillingHelper {
	@Implementation
	protected static void nativeExecuteSignInCallback(int result, String idToken) {
		Native.call("nativeExecuteSignInCallback", result, idToken);
	}

	@Implementation
	protected static void nativeExecuteGetPriceCallback(int result, String price) {
		Native.call("nativeExecuteGetPriceCallback", result, price);
	}

	@Implementation
	protected static void nativeExecuteCheckOwnedCallback(int result, String signedData, String signID) {
		Native.call("nativeExecuteCheckOwnedCallback", result, signedData, signID);
	}

	@Implementation
	protected static void nativeExecutePayCallback(int result, String signedData, String signID) {
		Native.call("nativeExecutePayCallback", result, signedData, signID);
	}
}
