/*
 * Stand-in for Tencent's MSDK share result: flag, description, platform and the caller's ext info.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.consts.EPlatform;

public class ShareRet {
	public int flag = -1;
	public String desc = "";
	public int platform = EPlatform.ePlatform_None.val();
	public String extInfo = "";
}
