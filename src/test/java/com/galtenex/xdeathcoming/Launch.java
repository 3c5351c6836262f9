package com.galtenex.xdeathcoming;

import android.os.Looper;

import com.galtenex.host.PlayStoreBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the device's part (the Play Store's billing service) and starts the app as
 * Android does, MyApplication and then ActivityMain through create, start and resume.
 * Run with -Dtest=Launch -Drobolectric.logging=stdout to see the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		// The billing service must exist before setup, because ActivityMain binds to it while
		// starting.
		PlayStoreBilling.install(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(ActivityMain.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Only prints whether billing was bound; nothing here is asserted.
		System.out.println("billing service bound: "
				+ !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}
}
