package com.hy.gametools.utils;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log under the tag "HY". HyLog, Logger and com.mironia.utils.HY_Log
 * are the same log under the names their callers use.
 */
public class HY_Log {
    public static final String TAG = "HY";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
