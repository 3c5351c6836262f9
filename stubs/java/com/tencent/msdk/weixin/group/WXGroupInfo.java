/*
 * Stand-in for Tencent's MSDK WeChat group info: a chat room url (create/join) or the member
 * openid list and count (query).
 */
package com.tencent.msdk.weixin.group;

public class WXGroupInfo {
	public String chatRoomUrl = "";
	public String openIdList = "";
	public String memberCount = "";

	public WXGroupInfo(String chatRoomUrl) {
		this.chatRoomUrl = chatRoomUrl;
	}

	public WXGroupInfo(String openIdList, String memberCount) {
		this.openIdList = openIdList;
		this.memberCount = memberCount;
	}
}
