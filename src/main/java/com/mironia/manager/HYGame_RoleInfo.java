package com.mironia.manager;

/** The role and zone of the last role data, sent with coupon requests. */
public class HYGame_RoleInfo {
    public static String roleId = "";
    public static String zoneId = "";
}
