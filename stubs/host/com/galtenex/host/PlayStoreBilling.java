/*
 * Stand-in for the Play Store's in-app billing service (API version 3, type "inapp") on the
 * device, for the Robolectric host. Its catalogue holds "stage_all" with a price. It answers
 * unpaid: nothing is owned, and its purchase screen comes back "user cancelled" (RESPONSE_CODE 1,
 * no purchase data). Only a test's own call adds an owned purchase (own) or has the next purchase
 * paid (payNext).
 */
package com.galtenex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBilling extends IInAppBillingService.Stub {
	public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String PACKAGE = "com.android.vending";
	private static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
	private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
			ITEM_NOT_OWNED = 8;

	/** An owned purchase as the store reports it. */
	public record Purchase(String sku, String data, String signature) {
	}

	/** Items on sale: product id to price. */
	public final Map<String, String> catalogue = new HashMap<>();
	/** Set by a test: the error code (e.g. 2, service unavailable) sku queries answer with; 0 answers them. */
	public int skuDetailsError = OK;
	/** Owned purchases by purchase token. */
	private final Map<String, Purchase> owned = new LinkedHashMap<>();
	private final Application app;
	private boolean payNext;
	private int orders;

	private PlayStoreBilling(Application app) {
		this.app = app;
	}

	/** Puts the store on the device: binding its BIND intent gives this service. */
	public static PlayStoreBilling install(Application app) {
		PlayStoreBilling store = new PlayStoreBilling(app);
		store.catalogue.put("stage_all", "$1.99");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage(PACKAGE),
				new ComponentName(PACKAGE, "com.android.vending.billing.InAppBillingService"), store);
		return store;
	}

	/** A test's call: the user owns one more purchase of sku. */
	public Purchase own(String sku, String payload) {
		String token = "token-" + (++orders);
		// This stub's purchase data has no purchaseTime or purchaseState, both of which the Play
		// Store includes.
		String data = "{\"orderId\":" + JSONObject.quote("order-" + orders)
				+ ",\"packageName\":" + JSONObject.quote(app.getPackageName())
				+ ",\"productId\":" + JSONObject.quote(sku)
				+ ",\"developerPayload\":" + JSONObject.quote(payload)
				+ ",\"purchaseToken\":" + JSONObject.quote(token) + "}";
		// "signature-N" is fixed text here, unlike the Play Store's signature, which the app's
		// public key can verify.
		Purchase purchase = new Purchase(sku, data, "signature-" + orders);
		owned.put(token, purchase);
		return purchase;
	}

	/** A test's call: the user pays on the purchase screen the next time it is shown. */
	public void payNext() {
		payNext = true;
	}

	/**
	 * The purchase screen ends: its result goes back to the activity that started it for result.
	 * Paid (payNext) owns the item and returns RESPONSE_CODE 0 with its data and signature;
	 * otherwise the user cancelled. Returns the purchase made, or null.
	 */
	public Purchase finishPurchaseScreen(Activity activity) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started == null || !PURCHASE_SCREEN.equals(started.intent.getAction())) {
			throw new IllegalStateException("no purchase screen started for result");
		}
		Intent result = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		Purchase purchase = null;
		if (payNext) {
			payNext = false;
			purchase = own(started.intent.getStringExtra("sku"), started.intent.getStringExtra("developerPayload"));
			result.putExtra("RESPONSE_CODE", OK)
					.putExtra("INAPP_PURCHASE_DATA", purchase.data())
					.putExtra("INAPP_DATA_SIGNATURE", purchase.signature());
			resultCode = Activity.RESULT_OK;
		} else {
			result.putExtra("RESPONSE_CODE", USER_CANCELED);
		}
		shadowOf(activity).receiveResult(started.intent, resultCode, result);
		return purchase;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
		int code = isBillingSupported(apiVersion, packageName, type);
		Bundle answer = answer(code == OK ? skuDetailsError : code);
		if (answer.getInt("RESPONSE_CODE") == OK) {
			ArrayList<String> details = new ArrayList<>();
			for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
				if (catalogue.containsKey(id)) {
					details.add("{\"productId\":" + JSONObject.quote(id)
							+ ",\"price\":" + JSONObject.quote(catalogue.get(id)) + "}");
				}
			}
			answer.putStringArrayList("DETAILS_LIST", details);
		}
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		int code = isBillingSupported(apiVersion, packageName, type);
		Bundle answer = answer(code == OK && !catalogue.containsKey(sku) ? ITEM_UNAVAILABLE : code);
		if (answer.getInt("RESPONSE_CODE") == OK) {
			Intent screen = new Intent(PURCHASE_SCREEN).setPackage(PACKAGE)
					.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = answer(isBillingSupported(apiVersion, packageName, type));
		if (answer.getInt("RESPONSE_CODE") == OK) {
			ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
			for (Purchase purchase : owned.values()) {
				skus.add(purchase.sku());
				data.add(purchase.data());
				signatures.add(purchase.signature());
			}
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		}
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		int code = isBillingSupported(apiVersion, packageName, "inapp");
		if (code != OK) {
			return code;
		}
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}

	private static Bundle answer(int code) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}
