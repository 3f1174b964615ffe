/*
 * Stand-in for Baidu's OCPC action SDK (an ad service, not rebuilt here): it records each call as
 * text, so examples and tests can see what would be reported.
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {
    public static final List<String> calls = new ArrayList<String>();

    public static void setPrintLog(boolean print) {
        calls.add("setPrintLog " + print);
    }

    public static void init(Context context, long appId, String secretKey) {
        calls.add("init " + appId);
    }

    public static void setActivateInterval(Context context, int days) {
        calls.add("setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        calls.add("setPrivacyStatus " + status);
    }

    public static void logAction(String action, JSONObject args) {
        calls.add(action + " " + args);
    }
}
