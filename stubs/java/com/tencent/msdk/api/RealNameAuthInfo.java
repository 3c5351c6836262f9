/*
 * Stand-in for Tencent's MSDK real-name certification form: name, identity number and type,
 * province and city.
 */
package com.tencent.msdk.api;

public class RealNameAuthInfo {
	/** Kind of identity document; val() is the number sent to the server. */
	public enum IDType {
		IDCard(1), Passport(2);

		private final int value;

		IDType(int value) {
			this.value = value;
		}

		public int val() {
			return value;
		}
	}

	public String name = "";
	public String identityNum = "";
	public IDType identityType = IDType.IDCard;
	public int provinceID;
	public String city = "";

	@Override
	public String toString() {
		return "RealNameAuthInfo{name=" + name + ", identityNum=" + identityNum + ", identityType=" + identityType
				+ ", provinceID=" + provinceID + ", city=" + city + "}";
	}
}
