/*
 * Looks up resources by name, reads the application's meta-data, stores strings in a private
 * SharedPreferences file and filters double clicks. The meta-data getters all go through
 * getManifestMeta, so a missing key or package gives "" rather than null. getData and storageData
 * share the file named by PREFS.
 */
package com.hy.gametools.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Resources by name, the application's meta-data settings and the SDK's stored values.
 * com.mironia.utils.HY_Utils is the same helper under its screens' package.
 */
public class HY_Utils {
    private static final String PREFS = "hy_sdk_data";
    /**
     * Shared by every caller of isFastDoubleClick, so clicks on different buttons count against
     * each other.
     */
    private static long lastClickTime;

    /**
     * getIdentifier returns 0 when no resource has that name, and findViewById or setContentView
     * then fail at the caller.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The application meta-data value as text, "" when it is not set. */
    public static String getManifestMeta(Context context, String key) {
        try {
            // metaData is null when the application declares no meta-data at all, hence the check
            // before get.
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            // String.valueOf turns numeric meta-data, which Android stores as Integer or Float,
            // into text: 123 gives "123".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getData(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void storageData(Context context, String key, String value) {
        // apply writes in the background, so a getData right after already sees the new value in
        // memory.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Any meta-data key, read the same way as the fixed keys below.
     */
    public static String getHYConfigDecide(Context context, String key) {
        return getManifestMeta(context, key);
    }

    public static String getHYGameId(Context context) {
        return getManifestMeta(context, "HY_GAME_ID");
    }

    public static String getHYChannelCode(Context context) {
        return getManifestMeta(context, "HY_CHANNEL_CODE");
    }

    public static String getHYChannelType(Context context) {
        return getManifestMeta(context, "HY_CHANNEL_TYPE");
    }

    public static String getChannelId(Context context) {
        return getManifestMeta(context, "HY_CHANNEL_ID");
    }

    /** True for a second click within 500 ms of the last one. */
    public static boolean isFastDoubleClick() {
        // The first call compares against 0, so it is never fast; calls at 1000 and 1300 ms give
        // false then true.
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        // Updated on every call, so three clicks 400 ms apart give false, true, true.
        lastClickTime = now;
        return fast;
    }
}
