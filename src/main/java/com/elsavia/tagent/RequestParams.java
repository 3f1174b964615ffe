/*
 * Holds, in static fields shared by the whole process, the values each upload body carries. The
 * setters and init fill them, refresh stamps the time, and toJson copies them all into a new JSON
 * object. A value set after one upload therefore appears in the next, and fields left unset are
 * sent as empty strings.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/** The fields every upload carries. */
public class RequestParams {
    static String appKey = "";
    static String appVersion = "";
    static String channel = "";
    static String userId = "";
    static String serverUrl = "";
    private static String deviceId = "";
    private static String packageName = "";
    private static String timestamp = "";

    /**
     * The device id and package name come from the context; until init runs, both are sent as
     * empty strings.
     */
    public static void init(Context context) {
        deviceId = TagentUtils.getDeviceId(context);
        packageName = context.getPackageName();
    }

    public static void setAppKey(String value) {
        appKey = value;
    }

    public static void setAppVersion(String value) {
        appVersion = value;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static void setServerUrl(String value) {
        serverUrl = value;
    }

    /** Stamps the next request with the time it is sent. */
    public static void refresh() {
        timestamp = TagentUtils.currentTimestamp();
    }

    static JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("app_key", appKey);
        json.put("app_version", appVersion);
        json.put("channel", channel);
        json.put("user_id", userId);
        json.put("device_id", deviceId);
        json.put("package", packageName);
        // os_version is the device's SDK level as a number, while ts is the string that refresh
        // stored, empty if refresh was never called.
        json.put("os_version", Build.VERSION.SDK_INT);
        json.put("ts", timestamp);
        return json;
    }
}
