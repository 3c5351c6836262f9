/*
 * Stand-in for Tencent's MSDK JSON object: a plain org.json JSONObject.
 */
package com.tencent.msdk.remote.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJSONObject extends JSONObject {
	public SafeJSONObject() {
		super();
	}

	public SafeJSONObject(String json) throws JSONException {
		super(json);
	}
}
