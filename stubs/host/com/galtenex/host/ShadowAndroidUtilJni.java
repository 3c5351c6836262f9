/*
 * Stand-in for the game's native reachability callback (libapollo is not rebuilt): logs the call.
 */
package com.galtenex.host;

import com.galtenex.xdeathcoming.util.AndroidUtilJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidUtilJni.class)
public class ShadowAndroidUtilJni {
	@Implementation
	protected static void nativeOnCheckNetIsReachableAsyncCompleted(int elapsedMs, boolean reachable) {
		Native.call("nativeOnCheckNetIsReachableAsyncCompleted", elapsedMs, reachable);
	}
}
