/*
 * Holds settings shared across the SDK as static fields: the app, channel and plan identifiers, a
 * real-name switch, and the endpoint URLs. All of them are set by init from manifest meta-data.
 * Before init runs, the identifiers are empty strings, the switch is false and every URL is null.
 */
package com.mironia.utils;

import android.content.Context;

/**
 * The SDK's settings, filled once at HY_GameProxy.applicationInit from the application meta-data.
 * Every URL is HY_SERVER followed by its path.
 */
public class HY_Constants {
    public static final String HY_SDK_VERSION_CODE = "1.0";

    public static String APPID = "";
    public static String CHANNEL_CODE = "";
    public static String CHANNEL_ID = "";
    public static String PLAN_ID = "";
    /**
     * This stays false unless init reads exactly "1" from the meta-data.
     */
    public static boolean OPEN_REAL_NAME_AUTH = false;

    /**
     * These are null until init and are rebuilt on each init call.
     */
    public static String URL_LOGIN;
    public static String URL_SEND_CODE;
    public static String URL_REVISE_PSD;
    public static String URL_BIND_PHONE;
    public static String URL_RESET_PSD;
    public static String URL_CHANGE_PHONE;
    public static String URL_REAL_NAME_AUTH;
    public static String URL_REAL_NAME_INFO;
    public static String URL_USER_GET_COUPON_DATA;
    public static String URL_USER_RECIVE_COUPON;
    public static String URL_PAY;
    public static String URL_PAY_RESULT;
    public static String URL_GAMECENTER;
    public static String URL_GAME_WELFARE;

    public static void init(Context context) {
        APPID = HY_Utils.getHYGameId(context);
        CHANNEL_CODE = HY_Utils.getHYChannelCode(context);
        CHANNEL_ID = HY_Utils.getChannelId(context);
        PLAN_ID = HY_Utils.getManifestMeta(context, "HY_PLAN_ID");
        // Comparing from the literal's side means a null meta-data value gives false instead of
        // throwing.
        OPEN_REAL_NAME_AUTH = "1".equals(HY_Utils.getManifestMeta(context, "HY_REAL_NAME_AUTH"));
        // The server is read once here and joined to each path, so a changed HY_SERVER takes
        // effect only at the next init. For example, server S gives the login URL S/user/login and
        // the pay result URL S/pay/result.
        String server = HY_Utils.getManifestMeta(context, "HY_SERVER");
        URL_LOGIN = server + "/user/login";
        URL_SEND_CODE = server + "/user/send_code";
        URL_REVISE_PSD = server + "/user/revise_password";
        URL_BIND_PHONE = server + "/user/bind_phone";
        URL_RESET_PSD = server + "/user/reset_password";
        URL_CHANGE_PHONE = server + "/user/change_phone";
        URL_REAL_NAME_AUTH = server + "/user/real_name_auth";
        URL_REAL_NAME_INFO = server + "/user/real_name_info";
        URL_USER_GET_COUPON_DATA = server + "/coupon/list";
        URL_USER_RECIVE_COUPON = server + "/coupon/receive";
        URL_PAY = server + "/pay";
        URL_PAY_RESULT = server + "/pay/result";
        URL_GAMECENTER = server + "/gamecenter";
        URL_GAME_WELFARE = server + "/welfare";
    }
}
