/*
 * Hosts the game's Cocos2d-x GL view inside the Apollo player activity, sets up the platform and
 * crash-report SDKs, and owns one InappBillingHelper for its lifetime. onCreate first runs the
 * superclass setup, then initSdks. It then adds a hidden close button for web views, sized with
 * scaleToScreen, and creates the billing helper. onActivityResult sends billing and sign-in
 * results to that helper and all other results to the Cocos2d-x listeners. The navigation keys are
 * hidden again on resume, on back, and when a web view is closed.
 */
package com.galtenex.xdeathcoming;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galtenex.xdeathcoming.auth.InappBillingHelper;
import com.galtenex.xdeathcoming.util.DebugLog;
import com.galtenex.xdeathcoming.util.NavKeyHelper;
import com.tencent.bugly.msdk.crashreport.CrashReport;
import com.tencent.apollo.ApolloPlayerActivity;
import com.tencent.apollo.plugin.msdk.ApolloPlatformInfo;
import com.tencent.apollo.plugin.msdk.ApolloPluginMsdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;

public class ActivityMain extends ApolloPlayerActivity implements View.OnClickListener, Cocos2dxHelper.Cocos2dxHelperListener {
	/**
	 * The tag is taken from Cocos2dxActivity, so this activity's log lines appear under that
	 * class's simple name.
	 */
	private static final String logTag = Cocos2dxActivity.class.getSimpleName();
	/**
	 * Filled in by initSdks and handed to the superclass through setAppInfo.
	 */
	private ApolloPlatformInfo platformInfo = new ApolloPlatformInfo();
	/**
	 * Created once in onCreate, used by onActivityResult and released in onDestroy.
	 */
	private InappBillingHelper billingHelper = null;

	static {
		// The native libraries are loaded when the class is loaded, so they are present before any
		// instance method runs.
		System.loadLibrary("apollo");
		System.loadLibrary("MsdkAdapter");
		System.loadLibrary("MSDK");
	}

	/**
	 * Returns the literal string "null", not a null reference, when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "null";
	}


	/**
	 * Scales a value laid out for a 1280-pixel long side to this screen's long side, rounding half
	 * up. Example: with 1920 pixels, 16 becomes 16 / 1280 * 1920 + 0.5 = 24.5, which truncates to
	 * 24.
	 */
	public int scaleToScreen(int designValue){
		int screenValue = 0;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		int widthPixels = displayMetrics.widthPixels;	//宽
		int heightPixels = displayMetrics.heightPixels;	//高
		// Takes the larger dimension, so the result is the same in portrait and landscape.
		int trueHeight = widthPixels > heightPixels ? widthPixels : heightPixels;
		// design values are based on a 1280-pixel long side
		screenValue = (int)(designValue / 1280.0F * trueHeight + 0.5f);

		return screenValue;
	}

	protected void initSdks(){
		ApolloPluginMsdk.Instance.Install();

		platformInfo.qqAppId = getString(R.string.qqAppI);
		platformInfo.qqAppKey = getString(R.string.qqAppK);
		platformInfo.wxAppId = getString(R.string.wxAppI);
		platformInfo.msdkKey = getString(R.string.msdkKey);
		// The offer id reuses the QQ app id resource.
		platformInfo.offerId = getString(R.string.qqAppI);

		// Runs after every field is filled, so the superclass receives complete platform info.
		super.setAppInfo(platformInfo);

		String appId = getString(R.string.buglyAppI);
		// Depends on MyApplication.onCreate having already set the singleton; otherwise
		// getInstance returns null.
		Context applicationContext = MyApplication.getInstance().getApplicationContext();
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
		strategy.setAppVersion(getVersionName(applicationContext));
		CrashReport.initCrashReport(applicationContext, appId, DebugLog.isDebuggable(), strategy);
	}
	private Button closeButton;

	/**
	 * Requires closeButton to be assigned first. It gives the button its drawable, pins it to the
	 * top-right corner with a scaled margin, and sets its size to the drawable's intrinsic size
	 * after scaling.
	 */
	void initCloseButton() {
		//设置位置和大小，进行填充
		Drawable closeImage = this.getResources().getDrawable(R.drawable.btn_close_web_selector);
		closeButton.setBackgroundDrawable(closeImage);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		frameLayoutParams.rightMargin = frameLayoutParams.topMargin = scaleToScreen(16);

		int intrinsicWidth = closeImage.getIntrinsicWidth();
		int intrinsicHeight = closeImage.getIntrinsicHeight();

		int scaleWidth = scaleToScreen(intrinsicWidth);
		int scaleHeight = scaleToScreen(intrinsicHeight);

		frameLayoutParams.width = scaleWidth;
		frameLayoutParams.height = scaleHeight;

		closeButton.setLayoutParams(frameLayoutParams);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(logTag, "resultCode=" + Integer.toString(resultCode));
		// Billing and sign-in results go only to the helper and return early, so neither the
		// Cocos2d-x listeners nor the superclass see them. Once the helper is null, these codes
		// fall through to the listeners.
		if ((requestCode == InappBillingHelper.PURCHASE_REQUEST_CODE || requestCode == InappBillingHelper.SIGN_IN_REQUEST_CODE) && billingHelper != null) {
			billingHelper.handleActivityResult(requestCode, resultCode, data);
			return;
		}
		// Every other result reaches each registered Cocos2d-x listener and then the superclass.
		for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
			listener.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == Cocos2dxWebViewHelper.ID_BTN_CLOSE_WEBVIEW) {
			int index = Cocos2dxWebViewHelper.getLastActiveIndex();

			// A negative index means no web view is active, so nothing is closed.
			if (index >= 0) {
				Cocos2dxWebViewHelper._shouldClosing(index, "");
				NavKeyHelper.hideNavKey(this);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.initSdks();
		DebugLog.log(null, "[ActivityMain] onCreate");
		// The button carries the web view helper's close id, so onClick can recognise it. It
		// starts invisible and is raised above the layout's other children.
		Button resultButton = new Button(this);
		resultButton.setId(Cocos2dxWebViewHelper.ID_BTN_CLOSE_WEBVIEW);

		resultButton.setText("");
		resultButton.setOnClickListener(this);
		resultButton.setVisibility(View.INVISIBLE);
		mFrameLayout.addView(resultButton);
		resultButton.bringToFront();
		// Must be assigned before initCloseButton, which reads it.
		closeButton = resultButton;
		initCloseButton();

		//get writable path
		Log.d("devlog", Cocos2dxHelper.getCocos2dxWritablePath());

		if(this.billingHelper == null) {
			billingHelper = new InappBillingHelper(this, getContext());
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGBA8888 with a 16-bit depth and 8-bit stencil buffer
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onDestroy() {
		if (this.billingHelper != null) {
			this.billingHelper.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only hides the navigation keys and returns false without calling the superclass.
		// All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NavKeyHelper.hideNavKey(this);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onLoadNativeLibraries() {
		super.onLoadNativeLibraries();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(logTag, "onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		DebugLog.log(null, "[ActivityMain] onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		DebugLog.log(null, "[ActivityMain] onResume");
		super.onResume();
		// Runs after super.onResume so the navigation keys are hidden each time the activity
		// returns to the foreground.
		NavKeyHelper.hideNavKey(this);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

}
