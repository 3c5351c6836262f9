/*
 * Stand-in for Tencent's Midas payment SDK: a goods payment request, naming the goods by id and
 * token (the id field is spelled prodcutId, as APIHelper uses it).
 */
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
	public int tokenType;
	public String prodcutId;
	public String goodsTokenUrl;
}
