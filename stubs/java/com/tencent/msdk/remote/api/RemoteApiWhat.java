/*
 * Stand-in for Tencent's MSDK remote call kinds; a call's ordinal is its request id.
 */
package com.tencent.msdk.remote.api;

public enum RemoteApiWhat {
	CreateWXGroup, JoinWXGroup, QueryWXGroup, ShareToWx
}
