/*
 * Stand-in for the Cocos2d-x web-view helper: keeps the web views the engine opens over the game,
 * by index, and closes one on request.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class Cocos2dxWebViewHelper {
	public static final int ID_BTN_CLOSE_WEBVIEW = 0x00ff0001;
	private static final SparseArray<WebView> webViews = new SparseArray<WebView>();
	private static int viewTag = 0;

	/** Called by the engine: opens a web view over the game and gives its index. */
	public static int createWebView() {
		Activity activity = (Activity) Cocos2dxActivity.getContext();
		// Runs on the calling thread; Cocos2d-x posts this to the UI thread.
		WebView webView = new WebView(activity);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(webView);
		webViews.put(viewTag, webView);
		return viewTag++;
	}

	/** The most recently opened web view still open, or -1 when none is. */
	public static int getLastActiveIndex() {
		return webViews.size() == 0 ? -1 : webViews.keyAt(webViews.size() - 1);
	}

	public static void _shouldClosing(int index, String url) {
		WebView webView = webViews.get(index);
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webViews.remove(index);
		}
	}
}
