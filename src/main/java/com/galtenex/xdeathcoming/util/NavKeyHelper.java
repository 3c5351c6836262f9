/*
 * Forwards navigation-key hiding for an activity to the Cocos2dxEditText helper.
 */
package com.galtenex.xdeathcoming.util;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxEditText;

public class NavKeyHelper {
    public static void hideNavKey(Activity activity) {
        Cocos2dxEditText.hideNavKey(activity);
    }
}
