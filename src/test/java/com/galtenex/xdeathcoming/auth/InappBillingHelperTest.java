/*
 * Drives InappBillingHelper's static S_ entry points against the PlayStoreBilling fake bound by
 * ActivityMain. Each answer is read back as a message logged under "native", and calls filters
 * those messages by callback name. Some answers come from helper threads, so await and awaitScreen
 * poll for up to 5 seconds and then drain the main looper. Tests that need a synchronous answer
 * read the log directly instead. The log is not cleared inside a test, so counts and indexes build
 * up over all the calls a test makes.
 */
package com.galtenex.xdeathcoming.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.galtenex.host.PlayStoreBilling;
import com.galtenex.xdeathcoming.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InappBillingHelperTest {
	private Application app;
	private PlayStoreBilling store;
	private ActivityController<ActivityMain> controller;
	private ActivityMain activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The returned fake lets tests script purchases, owned items, prices and errors.
		store = PlayStoreBilling.install(app);
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Native callbacks named name, e.g. "nativeExecutePayCallback(1, , )". */
	private static List<String> calls(String name) {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native")) {
			// Matching on name plus "(" keeps a callback whose name only begins with the same text
			// from being counted.
			if (item.msg.startsWith(name + "(")) calls.add(item.msg);
		}
		return calls;
	}

	/** Waits up to 5 s for count callbacks named name (helper threads make them). */
	private static List<String> await(String name, int count) throws InterruptedException {
		// Polls at most 500 times at 10 ms each, stopping as soon as count messages exist. It
		// returns whatever is logged by then, so a short list fails at the caller's get or
		// assertEquals.
		for (int i = 0; i < 500 && calls(name).size() < count; ++i) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		return calls(name);
	}

	/** Waits up to 5 s for the activity to start a screen for its result. */
	private IntentForResult awaitScreen() throws InterruptedException {
		// peek leaves the started intent queued, so the store can still finish that same screen
		// afterwards.
		for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivityForResult() == null; ++i) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).peekNextStartedActivityForResult();
	}

	@Test
	public void buyReportsThePurchaseScreensResult() throws Exception {
		// The store has not been told to pay, so finishing the screen reports code 1 with empty
		// data and signature.
		InappBillingHelper.S_BuySku("stage_all", "p1");
		assertEquals(InappBillingHelper.PURCHASE_REQUEST_CODE, awaitScreen().requestCode);
		store.finishPurchaseScreen(activity);
		assertEquals(List.of("nativeExecutePayCallback(1, , )"), calls("nativeExecutePayCallback"));

		// payNext makes the next screen end in a purchase. The answer carries code 0 plus that
		// purchase's data and signature, and the data contains the second argument passed to
		// S_BuySku.
		store.payNext();
		InappBillingHelper.S_BuySku("stage_all", "p2");
		awaitScreen();
		PlayStoreBilling.Purchase paid = store.finishPurchaseScreen(activity);
		assertTrue(paid.data().contains("p2"));
		assertEquals("nativeExecutePayCallback(0, " + paid.data() + ", " + paid.signature() + ")",
				calls("nativeExecutePayCallback").get(1));

		InappBillingHelper.S_BuySku("stage_all", "p3");
		// A cancelled screen reports 9, the same code ActivityMainTest sees for a purchase request
		// with result 0.
		shadowOf(activity).receiveResult(awaitScreen().intent, Activity.RESULT_CANCELED, null);
		assertEquals("nativeExecutePayCallback(9, , )", calls("nativeExecutePayCallback").get(2));
	}

	@Test
	public void withoutTheServiceEveryCallAnswersMinusOneAtOnce() {
		// Disconnecting every bound connection stands for the service going away. After that, all
		// three calls must answer -1 at once, which is why they are read with calls rather than
		// await.
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceDisconnected(new ComponentName("com.android.vending", "billing"));
		}
		InappBillingHelper.S_BuySku("stage_all", "p");
		InappBillingHelper.S_CheckOwned("stage_all");
		InappBillingHelper.S_GetPrice("stage_all");
		assertEquals(List.of("nativeExecutePayCallback(-1, , )"), calls("nativeExecutePayCallback"));
		assertEquals(List.of("nativeExecuteCheckOwnedCallback(-1, , )"), calls("nativeExecuteCheckOwnedCallback"));
		assertEquals(List.of("nativeExecuteGetPriceCallback(-1, )"), calls("nativeExecuteGetPriceCallback"));
	}

	@Test
	public void checkOwnedReportsExactlyOnePurchase() throws Exception {
		InappBillingHelper.S_CheckOwned("stage_all");
		// With nothing owned the code is 1001, with exactly one purchase it is 1000 plus that
		// purchase, and with two it is 1001 again. The await counts 1, 2 and 3 are cumulative.
		assertEquals("nativeExecuteCheckOwnedCallback(1001, , )", await("nativeExecuteCheckOwnedCallback", 1).get(0));

		PlayStoreBilling.Purchase one = store.own("stage_all", "p");
		InappBillingHelper.S_CheckOwned("stage_all");
		assertEquals("nativeExecuteCheckOwnedCallback(1000, " + one.data() + ", " + one.signature() + ")",
				await("nativeExecuteCheckOwnedCallback", 2).get(1));

		store.own("stage_all", "q");
		InappBillingHelper.S_CheckOwned("stage_all");
		assertEquals("nativeExecuteCheckOwnedCallback(1001, , )", await("nativeExecuteCheckOwnedCallback", 3).get(2));
	}

	@Test
	public void priceComesFromTheStoreOnceThenFromTheCache() throws Exception {
		// Error 2 is passed through with an empty price. Once a lookup succeeds, the price is
		// cached: the changed catalogue entry is ignored, and the third answer is already logged
		// when read with calls.
		store.skuDetailsError = 2;
		InappBillingHelper.S_GetPrice("stage_all");
		assertEquals("nativeExecuteGetPriceCallback(2, )", await("nativeExecuteGetPriceCallback", 1).get(0));

		store.skuDetailsError = 0;
		String price = store.catalogue.get("stage_all");
		InappBillingHelper.S_GetPrice("stage_all");
		assertEquals("nativeExecuteGetPriceCallback(0, " + price + ")", await("nativeExecuteGetPriceCallback", 2).get(1));

		store.catalogue.put("stage_all", "changed");
		InappBillingHelper.S_GetPrice("stage_all");
		assertEquals("nativeExecuteGetPriceCallback(0, " + price + ")", calls("nativeExecuteGetPriceCallback").get(2));
	}

	@Test
	public void useSkuConsumesEveryOwnedPurchase() throws Exception {
		store.own("stage_all", "p");
		store.own("stage_all", "q");
		// No wait follows, so every purchase must already be consumed by the time S_UseSku
		// returns. The owned list is read with the same getPurchases arguments and data list key
		// that the billing API uses.
		InappBillingHelper.S_UseSku();
		assertTrue(store.getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}

	@Test
	public void signInFallsBackToTheScreenAndRetries12502Once() throws Exception {
		// With no earlier sign-in, a screen is started with SIGN_IN_REQUEST_CODE, and the idToken
		// extra it returns is reported with code 0.
		InappBillingHelper.S_SignIn();
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(InappBillingHelper.SIGN_IN_REQUEST_CODE, screen.requestCode);
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("idToken", "tok-1"));
		assertEquals(List.of("nativeExecuteSignInCallback(0, tok-1)"), calls("nativeExecuteSignInCallback"));

		InappBillingHelper.S_SignIn();
		// getNext consumes each screen. The first 12502 must start exactly one more screen, and
		// the second 12502 is reported with an empty token.
		for (int i = 0; i < 2; ++i) {
			screen = shadowOf(activity).getNextStartedActivityForResult();
			assertNotNull("sign-in screen " + i, screen);
			shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", 12502));
		}
		assertEquals(List.of("nativeExecuteSignInCallback(0, tok-1)", "nativeExecuteSignInCallback(12502, )"),
				calls("nativeExecuteSignInCallback"));
	}

	@Test
	public void destroyUnbindsTheBillingService() {
		// The list is copied so the check compares against the connections that were bound before
		// destroy.
		List<ServiceConnection> bound = new ArrayList<>(shadowOf(app).getBoundServiceConnections());
		assertFalse(bound.isEmpty());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(app).getUnboundServiceConnections().containsAll(bound));
	}
}
