/*
 * Stand-in for Tencent's MSDK login result: the signed-in user's openid and platform.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.consts.EPlatform;

public class LoginRet {
	public String open_id = "";
	public int platform = EPlatform.ePlatform_None.val();
}
