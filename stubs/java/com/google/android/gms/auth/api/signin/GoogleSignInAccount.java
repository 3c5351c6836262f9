/*
 * Stand-in for Google sign-in: the account a sign-in gave, with its id token.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String idToken;

	GoogleSignInAccount(String idToken) {
		this.idToken = idToken;
	}

	public String getIdToken() {
		return idToken;
	}
}
