/*
 * Stand-in for Tencent's MSDK HTTP listener: the reply body, the HTTP status and the request id.
 */
package com.tencent.msdk.communicator;

public interface IHttpRequestListener {
	void onSuccess(String body, int statusCode, int id);

	void onFailure(String body, int statusCode, int id);
}
