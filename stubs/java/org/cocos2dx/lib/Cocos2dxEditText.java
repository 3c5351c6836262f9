/*
 * Stand-in for the Cocos2d-x edit text: only its navigation-bar helper is used.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;

public class Cocos2dxEditText {
	/** Hides the navigation bar (immersive, full screen) through the system UI flags. */
	public static void hideNavKey(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
