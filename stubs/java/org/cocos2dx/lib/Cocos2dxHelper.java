/*
 * Stand-in for the Cocos2d-x helper: the activity-result listeners the engine registers and the
 * writable path (the app's files folder).
 */
package org.cocos2dx.lib;

import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper {
	private static final Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<PreferenceManager.OnActivityResultListener>();

	public interface Cocos2dxHelperListener {
	}

	public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
		return onActivityResultListeners;
	}

	public static String getCocos2dxWritablePath() {
		return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
	}
}
