/*
 * Stand-in for Tencent's Midas payment SDK: a subscription request, a monthly service request that
 * also names the product.
 */
package com.tencent.midas.api.request;

public class APMidasSubscribeRequest extends APMidasMonthRequest {
	public String productId;
}
