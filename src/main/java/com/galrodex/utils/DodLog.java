/*
 * Passes info messages to android.util.Log under the caller's tag; TAG is a shared default tag.
 */
package com.galrodex.utils;

import android.util.Log;

public class DodLog {
    public static final String TAG = "DodPlatform";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
