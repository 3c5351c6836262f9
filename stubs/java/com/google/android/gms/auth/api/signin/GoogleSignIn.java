/*
 * Stand-in for Google sign-in: makes the client and reads the result of the sign-in screen.
 * That screen (Google Play services, on the device) returns an Intent with the extra "idToken"
 * for the account signed in, or none and the extra "statusCode" for the failure; a result with
 * neither is the user backing out (SIGN_IN_CANCELLED, 12501). Only whoever plays that screen
 * (a test) signs an account in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
	static final String SIGN_IN_SCREEN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	private static final int SIGN_IN_CANCELLED = 12501;

	private GoogleSignIn() {
	}

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String idToken = data == null ? null : data.getStringExtra("idToken");
		if (idToken != null) {
			return new Task<>(new GoogleSignInAccount(idToken), null);
		}
		int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("statusCode", SIGN_IN_CANCELLED);
		return new Task<>(null, new ApiException(status));
	}
}
