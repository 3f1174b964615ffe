package com.hy.gametools.utils;

public class HY_SimResolve {
    /** Set at HY_GameProxy.applicationInit from Settings.Secure.ANDROID_ID. */
    public static String deviceId = "";
}
