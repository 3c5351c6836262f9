/*
 * Stand-in for Tencent's MSDK WeChat group result. Until a reply says otherwise it is a failure
 * (flag and errorCode -1) on no platform.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.weixin.group.WXGroupInfo;

public class GroupRet {
	public int flag = -1;
	public int errorCode = -1;
	public String desc = "";
	public int platform = EPlatform.ePlatform_None.val();
	public WXGroupInfo mWXGroupInfo;
}
