/*
 * Stand-in for Tencent's Midas payment SDK: a monthly service payment request.
 */
package com.tencent.midas.api.request;

public class APMidasMonthRequest extends APMidasBaseRequest {
	public String serviceCode;
	public String serviceName;
	public String remark;
	public int serviceType;
	public boolean autoPay;
}
