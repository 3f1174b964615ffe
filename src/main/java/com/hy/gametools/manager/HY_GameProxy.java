/*
 * The game's single entry point into the SDK, reached through one lazily created instance. Most
 * methods hand their work to screens through HYGame_SDK statics: logon stores the login callback
 * and opens the login screen, and startPay builds the order, stores it with a wrapped pay
 * callback, then opens the pay screen. applicationInit should run first because it fills
 * HY_SimResolve.deviceId, which the login form sends. The user listener kept here is read back by
 * the login screen to report switches. Role data and logout only change the shared statics and the
 * listener.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.hy.game.baiduocpc.HY_BaiduTrack;
import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.activity.login.HYGame_GameCenter;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_PayParams;
import com.mironia.manager.HYGame_PlayCallBack;
import com.mironia.manager.HYGame_RoleInfo;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;

/**
 * The SDK's entry for the game's platform bridge: init, login, logout, role data, pay and exit.
 * Lifecycle calls are logged as HYGame_GameCenter logs its own.
 */
public class HY_GameProxy {
    private static HY_GameProxy instance;
    /**
     * Set by setUserListener; the login screen reads it to report switches and cancelled switches,
     * and logoff reports logout through it.
     */
    private HY_UserListener userListener;

    /**
     * Synchronized, so two threads calling first at the same moment still share one proxy.
     */
    public static synchronized HY_GameProxy getInstance() {
        if (instance == null) {
            instance = new HY_GameProxy();
        }
        return instance;
    }

    public void applicationInit(Activity activity, boolean isLandscape) {
        HY_Constants.init(activity);
        HY_SimResolve.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        HY_Log.d("applicationInit");
    }

    /**
     * Only starts Baidu tracking, which login and role creation report to later.
     */
    public void onCreate(Activity activity) {
        HY_BaiduTrack.initBaidu(activity);
    }

    public void setUserListener(Activity activity, HY_UserListener listener) {
        userListener = listener;
    }

    public HY_UserListener getUserListener() {
        return userListener;
    }

    /** The login screen answers through the callback, or the user listener on a switch. */
    public void logon(Activity activity, HY_LoginCallBack callBack) {
        // The login screen answers through this static callback, so it is set before the activity
        // starts.
        HYGame_SDK.loginCallBack = callBack;
        activity.startActivity(new Intent(activity, HYGame_Login_Activity.class));
    }

    public void logoff(Activity activity, String msg) {
        // With the user cleared, the next logon is a plain login rather than a switch, and
        // setRoleData stops reporting role creation.
        HYGame_SDK.mUser = null;
        if (userListener != null) {
            // Code 0 is logged out as HY_UserListener defines it; msg is passed through as arg1.
            userListener.onLogout(0, msg);
        }
    }

    public void setRoleData(Activity activity, HY_GameRoleInfo roleInfo) {
        HYGame_SDK.gameRoleInfo = roleInfo;
        HYGame_RoleInfo.roleId = roleInfo.getRoleId();
        HYGame_RoleInfo.zoneId = roleInfo.getZoneId();
        // Only typeId 1, create role, with a user logged in is reported to Baidu, keyed by the HY
        // uid; other types only update the stored role.
        if (roleInfo.getTypeId() == 1 && HYGame_SDK.mUser != null) {
            HY_BaiduTrack.setBaiduCreate(HYGame_SDK.mUser.getHYUid());
        }
    }

    /** Pays the logged-in user's order on the pay page; paid gives 0, anything else 1. */
    public void startPay(Activity activity, HY_PayParams payParams, final HY_PayCallBack callBack) {
        HYGame_PayParams params = new HYGame_PayParams(payParams);
        // Time in milliseconds plus a random 0 to 999, with no padding: millis 1234567 and random
        // 0.0421 give "HY123456742".
        params.setOrderId("HY" + System.currentTimeMillis() + (int) (Math.random() * 1000));
        // An empty uid is sent when nobody is logged in.
        params.setU9Uid(HYGame_SDK.mUser == null ? "" : HYGame_SDK.mUser.getHYUid());
        params.setPayUrl(HY_Constants.URL_PAY + "?order=" + params.getOrderId());
        // The params and the callback are single statics, so a second startPay before the first
        // finishes replaces both.
        HYGame_SDK.mPayParams = params;
        HYGame_SDK.payCallback = new HYGame_PlayCallBack() {
            @Override
            public void onPaySuccess() {
                callBack.onPayCallback(0, "支付成功");
            }

            @Override
            public void onPayFaile(int code, String msg) {
                // The pay page's own code is dropped; the game only sees 1 with the message.
                callBack.onPayCallback(1, msg);
            }
        };
        // Both statics are filled before this call, so they are in place when the pay screen
        // opens.
        activity.startActivity(new Intent(activity, HYGame_GameCenter.class));
    }

    public void exit(Activity activity, HY_ExitCallback callback) {
        // Only the game's exit path is taken here; onChannelExit is not called.
        callback.onGameExit();
    }

    /**
     * This and the lifecycle hooks below each write one debug line and do nothing more.
     */
    public void applicationDestroy(Activity activity) {
        HY_Log.d("applicationDestroy");
    }

    public void onStop(Activity activity) {
        HY_Log.d("onStop");
    }

    public void onDestroy(Activity activity) {
        HY_Log.d("onDestroy");
    }

    public void onResume(Activity activity) {
        HY_Log.d("onResume");
    }

    public void onPause(Activity activity) {
        HY_Log.d("onPause");
    }

    public void onRestart(Activity activity) {
        HY_Log.d("onRestart");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        HY_Log.d("onActivityResult");
    }
}
