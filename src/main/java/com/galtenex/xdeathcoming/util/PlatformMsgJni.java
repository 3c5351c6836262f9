/*
 * Answers string messages from native code by id; ids 0, 1 and 2 echo the data back with a fixed
 * suffix that names the id.
 */
package com.galtenex.xdeathcoming.util;

import android.support.annotation.Keep;
import android.util.Log;

public class PlatformMsgJni {
	/**
	*	@param platMsgId 平台消息id
	*	@param data 消息数据
	*	@return 消息结果数据，未知的 id 返回空字符串。
	*/
	@Keep
	public static String sendPlatformMsg(int platMsgId, String data)
	{
		Log.d("kestrel", (String.format("[sendPlatformMsg] platMsgId=%d data=%s", platMsgId, data)));

		if (platMsgId == 0)
		{
			return data + "[java received!] 0 ";
		}else if (platMsgId == 1)
		{
			// For example data "abc" with id 1 returns "abc[java received!] 1 ".
			return data + "[java received!] 1 ";
		}else if (platMsgId == 2)
		{
			return data + "[java received!] 2 ";
		}

		return "";
	}
}
