/*
 * Thin wrappers over Log.d, one with the fixed tag Tagent and one with the caller's tag.
 */
package com.elsavia.tool;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.d("Tagent", msg);
    }

    public static void logTagged(String tag, String msg) {
        Log.d(tag, msg);
    }
}
