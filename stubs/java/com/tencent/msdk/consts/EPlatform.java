/*
 * Stand-in for Tencent's MSDK platform ids: only "no platform" is used (before any login).
 */
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_None(0);

	private final int value;

	EPlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}
