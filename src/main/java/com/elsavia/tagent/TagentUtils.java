/*
 * Small helpers for the tracking code: a millisecond timestamp as text, a connectivity check that
 * also logs, and the device's Android ID.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.elsavia.tool.LogUtil;

public class TagentUtils {
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Logs whether the device has a connected network before an upload; true when it has. */
    public static boolean checkEnvironment(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        LogUtil.logTagged("TagentUtils", "network connected: " + connected);
        return connected;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ANDROID_ID setting can be null, and that case is returned as an empty string, so
        // callers never get null.
        return id == null ? "" : id;
    }
}
