/*
 * Stand-in for Google Play services' task library: the listener a Task calls once it is done.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
