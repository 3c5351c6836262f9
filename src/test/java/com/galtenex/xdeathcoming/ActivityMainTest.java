/*
 * Runs ActivityMain under Robolectric. Before each test it installs the billing fake, destroys the
 * WeGame activity left over from an earlier test, sets up a new activity through create, start and
 * resume, and then drains the main looper. Most assertions read messages logged under fixed tags
 * or check the decor view's system UI flags. The tests cover startup wiring, the web view close
 * button, hiding the navigation keys, the routing of activity results and new intents, and
 * lifecycle forwarding.
 */
package com.galtenex.xdeathcoming;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.galtenex.host.Native;
import com.galtenex.host.PlayStoreBilling;
import com.galtenex.xdeathcoming.auth.InappBillingHelper;
import com.galtenex.xdeathcoming.util.DeviceId;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.WGPlatform;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	private ActivityController<ActivityMain> controller;
	private ActivityMain activity;

	@Before
	public void start() {
		PlayStoreBilling.install(RuntimeEnvironment.getApplication());
		WGPlatform.onDestory(WeGame.getInstance().getActivity()); // an earlier test's activity
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		activity = controller.get();
		// Runs the work that startup posted to the main looper, so that its effects are in place
		// before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns whole messages in the order they were logged. A contains check against this list
	 * therefore has to match an entire message exactly.
	 */
	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * True only when the HIDE_NAVIGATION bit is set among the decor view's flags.
	 */
	private boolean navKeysHidden() {
		return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
	}

	/**
	 * Clears every system UI flag, so any later hide shows up as a change.
	 */
	private void showNavKeys() {
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
	}

	@Test
	public void startSetsUpAppPluginCrashReportButtonAndBilling() {
		assertTrue(MyApplication.getInstance() == RuntimeEnvironment.getApplication());
		assertNotNull(DeviceId.getDeviceId());
		assertEquals(activity.getString(R.string.msdkKey), WeGame.getInstance().getMSDKKey());
		assertTrue(logs("CrashReport").contains("crash reporting on: appId=" + activity.getString(R.string.buglyAppI)
				+ " debug=true appVersion=1.0"));
		assertTrue(logs("devlog").contains(activity.getFilesDir().getAbsolutePath()));

		Button close = activity.findViewById(Cocos2dxWebViewHelper.ID_BTN_CLOSE_WEBVIEW);
		assertEquals(View.INVISIBLE, close.getVisibility());
		int width = activity.getResources().getDrawable(R.drawable.btn_close_web_selector).getIntrinsicWidth();
		assertEquals(activity.scaleToScreen(width), close.getLayoutParams().width);
		// Exactly one bound connection is expected: the billing service that the fake installed
		// for ActivityMain to bind.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void closeButtonClosesTheOpenWebViewOnly() {
		Button close = activity.findViewById(Cocos2dxWebViewHelper.ID_BTN_CLOSE_WEBVIEW);
		// With no web view open, clicking close must not touch the flags, so the navigation keys
		// stay shown.
		showNavKeys();
		close.performClick();
		assertFalse(navKeysHidden());

		// The new web view becomes the last active one. Closing it resets the index to -1 and
		// hides the navigation keys again.
		int index = Cocos2dxWebViewHelper.createWebView();
		assertEquals(index, Cocos2dxWebViewHelper.getLastActiveIndex());
		close.performClick();
		assertEquals(-1, Cocos2dxWebViewHelper.getLastActiveIndex());
		assertTrue(navKeysHidden());
	}

	@Test
	public void backKeyAndResumeHideNavKeys() {
		showNavKeys();
		// Back is not consumed, because onKeyDown returns false, yet it still hides the navigation
		// keys. Volume up leaves them as they were.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(navKeysHidden());

		showNavKeys();
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(navKeysHidden());

		// A pause followed by a resume hides the keys that were shown while the activity was
		// paused.
		controller.pause();
		showNavKeys();
		controller.resume();
		assertTrue(navKeysHidden());
	}

	@Test
	public void activityResultsGoToBillingOrToEngineAndPlugin() {
		final List<Integer> engine = new ArrayList<Integer>();
		PreferenceManager.OnActivityResultListener listener = new PreferenceManager.OnActivityResultListener() {
			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				// List.add returns true, so the listener reports the result as handled and records
				// its request code.
				return engine.add(requestCode);
			}
		};
		// The listener list is static. It is removed in finally so it does not stay registered
		// after this test, even when an assertion fails.
		Cocos2dxHelper.getOnActivityResultListeners().add(listener);
		try {
			ShadowLog.clear();
			// Result code 0 is RESULT_CANCELED. A purchase request goes only to billing, which
			// reports code 9 with empty data. Neither the engine listener nor the MSDK plugin sees
			// it, while any other request code such as 7 reaches both.
			activity.onActivityResult(InappBillingHelper.PURCHASE_REQUEST_CODE, 0, null);
			assertTrue(logs(Native.TAG).contains("nativeExecutePayCallback(9, , )"));
			assertTrue(engine.isEmpty());
			assertFalse(logs("MsdkAdapter").contains("OnActivityResult"));

			activity.onActivityResult(7, 0, null);
			assertEquals(7, (int) engine.get(0));
			assertTrue(logs("MsdkAdapter").contains("OnActivityResult"));
		} finally {
			Cocos2dxHelper.getOnActivityResultListeners().remove(listener);
		}
	}

	@Test
	public void newIntentWithPlatformIdWakesNativeSide() {
		ShadowLog.clear();
		// Only an intent that carries the "wx_callback" extra wakes the native side; an unrelated
		// extra does not.
		controller.newIntent(new Intent().putExtra("other", "x"));
		assertFalse(logs(Native.TAG).contains("hasBeenWokenup()"));
		controller.newIntent(new Intent().putExtra("wx_callback", "wx"));
		assertTrue(logs(Native.TAG).contains("hasBeenWokenup()"));
	}

	@Test
	public void lifecycleReachesMsdkPluginAndPlatform() {
		ShadowLog.clear();
		// Maps each step to the adapter's messages. Each stop is expected to log "Apollo
		// OnRestart", the same as restart does, and restart is followed by the start that Android
		// issues after it.
		controller.pause().stop().restart().resume().pause().stop().destroy();
		assertEquals(List.of("Apollo onPause", "Apollo OnRestart", "Apollo OnRestart", "Apollo OnStart",
				"Apollo onResume",
				"Apollo onPause", "Apollo OnRestart", "Apollo onDestroy"), logs("MsdkAdapter"));
		List<String> platform = logs("WeGame");
		// The platform log has no entry for that start. Destroy logs "onDestory" followed by the
		// activity's string form.
		assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "onPause", "onStop",
				"onDestory " + activity), platform);
	}
}
