/*
 * Stand-in for Google sign-in: the client. Nobody is signed in on this device, so a silent
 * sign-in fails with SIGN_IN_REQUIRED (4) and the caller has to start the sign-in screen.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	static final int SIGN_IN_REQUIRED = 4;

	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		return new Task<>(null, new ApiException(SIGN_IN_REQUIRED));
	}

	/** Google Play services' sign-in screen, asked for what the options request. */
	public Intent getSignInIntent() {
		return new Intent(GoogleSignIn.SIGN_IN_SCREEN)
				.setPackage("com.google.android.gms")
				.putExtra("serverClientId", options.serverClientId)
				.putExtra("requestEmail", options.email);
	}
}
