/*
 * Stand-in for libMsdkAdapter's wake-up handler (not rebuilt): logs the call.
 */
package com.galtenex.host;

import com.tencent.apollo.plugin.msdk.ApolloPluginMsdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ApolloPluginMsdk.class)
public class ShadowApolloPluginMsdk {
	@Implementation
	protected void hasBeenWokenup() {
		Native.call("hasBeenWokenup");
	}
}
