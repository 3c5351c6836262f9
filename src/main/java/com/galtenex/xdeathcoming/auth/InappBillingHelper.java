/*
 * Bridges native game code to the Android in-app billing service and Google Sign-In. It does this
 * through @Keep static entry points and native callbacks. The constructor stores the activity and
 * context in static fields and binds the billing service. Each entry point reads these statics, so
 * the constructor must run first. Purchase and sign-in flows start an activity here and finish in
 * handleActivityResult, which the hosting activity calls with the matching request code. Results
 * go back through the native callbacks, where -1 means the service is not connected or a call
 * failed.
 */
package com.galtenex.xdeathcoming.auth;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InappBillingHelper {
	/**
	 * Request codes that the hosting activity matches to route results back to
	 * handleActivityResult.
	 */
	public static int PURCHASE_REQUEST_CODE = 165675426;
	public static int SIGN_IN_REQUEST_CODE = 165675427;
	/**
	 * Set when the service connects and cleared when it disconnects. While it is null, the entry
	 * points report -1 or return at once.
	 */
	private static IInAppBillingService billingService;
	private static Activity activity;
	private static Context context;
	/**
	 * Price cache keyed by product id. Once it holds any entry, S_GetPrice no longer queries the
	 * service.
	 */
	private static HashMap<String, String> skuPrices;
	private static GoogleSignInClient signInClient;
	private static ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			billingService = IInAppBillingService.Stub.asInterface(iBinder);
			try {
				// Checks billing API version 3 for in-app products. A nonzero answer is only
				// logged; the service stays in use.
				int response = billingService.isBillingSupported(3, context.getPackageName(), "inapp");
				if (response != 0) {
					Log.e("DeathComing", "Error:cant support ver3");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			billingService = null;
		}
	};

	/**
	 * Per-instance flag, so interactive sign-in is retried at most once for each helper.
	 */
	private boolean signInRetried = false;

	public InappBillingHelper(Activity act, Context ctx) {
		activity = act;
		context = ctx;

		skuPrices = new HashMap<>();

		bindBillingService();
	}

	public static native void nativeExecuteSignInCallback(int result, String idToken);

	public static native void nativeExecuteGetPriceCallback(int result, String price);

	public static native void nativeExecuteCheckOwnedCallback(int result, String signedData, String signID);

	public static native void nativeExecutePayCallback(int result, String signedData, String signID);

	@Keep
	public static void S_BuySku(final String sku, final String payload) {
		if (billingService == null) {
			nativeExecutePayCallback(-1, "", "");
			return;
		}

		(new Thread(new Runnable() {
			public void run() {
				try {
					Bundle buyIntentBundle = billingService.getBuyIntent(3, context.getPackageName(),
							sku, "inapp", payload);
					if (buyIntentBundle == null) {
						nativeExecutePayCallback(-1, "", "");
						return;
					}

					int response = buyIntentBundle.getInt("RESPONSE_CODE");
					if (response == 0) {
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
								PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
					} else {
						nativeExecutePayCallback(response, "", "");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}
		})).start();
	}

	@Keep
	public static void S_CheckOwned(final String sku) {
		if (billingService == null) {
			nativeExecuteCheckOwnedCallback(-1, "", "");
			return;
		}

		(new Thread(new Runnable() {
			public void run() {
				try {
					Bundle ownedItems = billingService.getPurchases(3, context.getPackageName(), "inapp", null);
					int response = ownedItems.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						if (purchaseDataList.size() == 1 && signatureList.size() == 1) {
							nativeExecuteCheckOwnedCallback(1000, purchaseDataList.get(0), signatureList.get(0));
							return;
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				nativeExecuteCheckOwnedCallback(1001, "", "");
			}
		})).start();
	}

	@Keep
	public static void S_GetPrice(final String sku) {
		if (billingService == null) {
			nativeExecuteGetPriceCallback(-1, "");
			return;
		}

		if (skuPrices.isEmpty()) {
			(new Thread(new Runnable() {
				public void run() {
					final ArrayList<String> skuList = new ArrayList<>();
					// Only the "stage_all" product is queried, so only its price is cached.
					skuList.add("stage_all");
					Bundle skuDetailQuery = new Bundle();
					skuDetailQuery.putStringArrayList("ITEM_ID_LIST", skuList);
					try {
						Bundle skuDetails = billingService.getSkuDetails(3,
								context.getPackageName(), "inapp", skuDetailQuery);
						int response = skuDetails.getInt("RESPONSE_CODE");
						if (response != 0) {
							nativeExecuteGetPriceCallback(response, "");
							return;
						}

						ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						if (responseList == null) return;

						for (String thisResponse : responseList) {
							JSONObject object = new JSONObject(thisResponse);
							String gSku = object.getString("productId");
							String gPrice = object.getString("price");

							skuPrices.put(gSku, gPrice);
						}

						if (skuPrices.containsKey(sku))
							nativeExecuteGetPriceCallback(0, skuPrices.get(sku));
					} catch (RemoteException e) {
						nativeExecuteGetPriceCallback(-1, "");
						e.printStackTrace();
					} catch (JSONException e) {
						nativeExecuteGetPriceCallback(-1, "");
						e.printStackTrace();
					}
				}
			})).start();

		} else {
			if (skuPrices.containsKey(sku))
				nativeExecuteGetPriceCallback(0, skuPrices.get(sku));
		}
	}

	@Keep
	public static void S_SignIn() {
		if (signInClient == null) {
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
					.requestEmail()
					.build();

			signInClient = GoogleSignIn.getClient(context, gso);
		}

		if (signInClient == null) {
			// Status 13 goes to native code if a client could not be obtained.
			nativeExecuteSignInCallback(13, "");
			return;
		}

		//get auth token
		signInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(Task<GoogleSignInAccount> task) {
				try {
					if (task.isSuccessful()) {
						GoogleSignInAccount account = task.getResult(ApiException.class);
						nativeExecuteSignInCallback(0, account.getIdToken());
						return;
					}
				} catch (ApiException e) {
					// falls through to the interactive sign-in below
				}
				Intent signInIntent = signInClient.getSignInIntent();
				activity.startActivityForResult(signInIntent, SIGN_IN_REQUEST_CODE);
			}
		});
	}

	@Keep
	public static void S_UseSku() {
		if (billingService == null) {
			return;
		}
		try {
			Bundle itemList = billingService.getPurchases(3, context.getPackageName(), "inapp", null);
			int response = itemList.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> iapItemData = itemList.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

				for (int i = 0; i < iapItemData.size(); ++i) {
					String iapItemDataJson = iapItemData.get(i);
					JSONObject object = new JSONObject(iapItemDataJson);
					String token = object.getString("purchaseToken");
					billingService.consumePurchase(3, context.getPackageName(), token);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Keep
	public static void stopApplication() {
		// Ends the whole process with status 0.
		System.exit(0);
	}

	public void bindBillingService() {
		Intent billingIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		billingIntent.setPackage("com.android.vending");
		// BIND_AUTO_CREATE starts the service if needed. The connection callbacks above set
		// billingService later, not during this call.
		context.bindService(billingIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void unbindBillingService() {
		// Skips unbinding while not connected, so release is harmless when the service never
		// bound.
		if (billingService != null) {
			context.unbindService(serviceConnection);
		}
	}

	/**
	 * A purchase result carrying RESPONSE_CODE 0 returns the purchase data and signature through
	 * the pay callback. A sign-in result returns the ID token, or the ApiException status code.
	 */
	public void handleActivityResult(int requestCode, int responseCode, Intent intentResult) {
		if (intentResult == null && requestCode != SIGN_IN_REQUEST_CODE) {
			// A null purchase result reports 9 through the pay callback; a null sign-in result is
			// read by GoogleSignIn below.
			nativeExecutePayCallback(9, "", "");
		} else {
			if (requestCode == PURCHASE_REQUEST_CODE) {
				// A missing RESPONSE_CODE extra defaults to 0 and so takes the success branch.
				int response = intentResult.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = intentResult.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = intentResult.getStringExtra("INAPP_DATA_SIGNATURE");

				if (response == 0) {
					nativeExecutePayCallback(0, purchaseData, dataSignature);
				} else {
					nativeExecutePayCallback(response, "", "");
				}
			} else if (requestCode == SIGN_IN_REQUEST_CODE) {
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intentResult);
				try {
					GoogleSignInAccount account = task.getResult(ApiException.class);
					nativeExecuteSignInCallback(0, account.getIdToken());
				} catch (ApiException e) {
					// The ApiException status code indicates the detailed failure reason.
					Log.e("DeathComing", "signInResult:failed code=" + e.getStatusCode());
					// Only status 12502 is retried, and only once per helper. Any other failure,
					// or a repeat, reports the status code to native code.
					if (!signInRetried && e.getStatusCode() == 12502) {// retry sign-in once for status 12502
						signInRetried = true;
						S_SignIn();
					} else {
						nativeExecuteSignInCallback(e.getStatusCode(), "");
					}
				}
			}
		}
	}

	public void release() {
		// Called from the activity's onDestroy and only unbinds the billing service.
		unbindBillingService();
	}
}
