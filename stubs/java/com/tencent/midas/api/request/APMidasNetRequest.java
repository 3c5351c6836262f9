/*
 * Stand-in for Tencent's Midas payment SDK: a request sent to the payment service's network
 * interface, of the kind named by reqType.
 */
package com.tencent.midas.api.request;

public class APMidasNetRequest extends APMidasBaseRequest {
	public String reqType;
}
