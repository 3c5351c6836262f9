/*
 * Logs debug messages only when the application is built debuggable, with the flag read from
 * ApplicationInfo by init and cached. Until init runs, isDebuggable reports false and log prints
 * nothing.
 */
package com.galtenex.xdeathcoming.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class DebugLog {

    private static Boolean debuggable;

    public static void init(Context c) {
        checkDebuggable(c);
    }

    public static void log(String tag, String message) {

        if(isDebuggable()) {
            // A null tag falls back to a fixed default.
            if (tag == null) tag = "cocos java";
            Log.d(tag, message);
        }
    }

    public static boolean isDebuggable() {

        if (debuggable == null) return false;

        return debuggable.booleanValue();
    }

    protected static void checkDebuggable(Context c) {
        // Only the first call fixes the cached flag; later init calls with other contexts change
        // nothing.
        if (debuggable == null) {
            debuggable = Boolean
                    .valueOf(isDebuggable(c));
        }
    }

    private static boolean isDebuggable(Context c) {
        return (c.getApplicationInfo() != null
                && ((c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
    }

}
