/*
 * Stand-in for Google Play services' task library: a finished task holding either its result or
 * the exception it failed with.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
	private final T result;
	private final Exception exception;

	public Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
		if (exception == null) {
			return result;
		}
		if (exceptionType.isInstance(exception)) {
			throw exceptionType.cast(exception);
		}
		// Play services throws RuntimeExecutionException here instead.
		throw new IllegalStateException(exception);
	}

	/** The task is already done, so the listener is called at once on the caller's thread. */
	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}
}
