/*
 * Wraps the Baidu OCPC action SDK for a fixed set of channel ids. initBaidu takes the app id and
 * secret from manifest metadata, but values already in local storage win; a manifest value is
 * stored only when storage is empty. Only when both values are non-empty does it start the SDK and
 * set isBaidu. Login, role creation and purchase reports each log an action only while isBaidu is
 * true.
 */
package com.hy.game.baiduocpc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HY_BaiduTrack {

    /**
     * isBaidu gates every report, and isInit blocks a second initialization. Both are reset when
     * SDK init throws, so a later initBaidu call can retry.
     */
    public static boolean isBaidu = false;
    public static boolean isInit = false;
    public static String appid = "";
    public static String appSecret = "";
    //是否为百度ocpc渠道包
    public static String sub_channel_id = "";

    public static void initBaidu(Context activity) {
        if (isInit) {
            Log.i("HY", "调baidu初始化 已经调用过初始化");
            return;
        }
        HY_Log.d("-------->baidu init<---------");
        // An empty channel id becomes "0", which matches none of the channels below, so init is
        // skipped.
        sub_channel_id = TextUtils.isEmpty(HY_Utils.getChannelId(activity)) ? "0" : HY_Utils.getChannelId(activity);
        // Only these four channel ids go on to read credentials; every other channel is logged and
        // ignored.
        if ("2254".equals(sub_channel_id) || "2152".equals(sub_channel_id) || "2139".equals(sub_channel_id) || "2135".equals(sub_channel_id)) {
            //是否后台配置
            appid = com.hy.gametools.manager.HY_Utils.getManifestMeta(activity, "BAIDU_APPID");
            appSecret = com.hy.gametools.manager.HY_Utils.getManifestMeta(activity, "BAIDU_SECRET_KEY");

            // A stored app id overrides the manifest one.
            if (!TextUtils.isEmpty(com.hy.gametools.manager.HY_Utils.getData(activity, "BAIDU_APPID", ""))) {
                appid = com.hy.gametools.manager.HY_Utils.getData(activity, "BAIDU_APPID", "");
            } else {
                if (!TextUtils.isEmpty(appid)) {
                    com.hy.gametools.manager.HY_Utils.storageData(activity, "BAIDU_APPID", appid);
                }
            }

            // The secret follows the same rule: stored value first, otherwise the manifest value
            // is saved.
            if (!TextUtils.isEmpty(com.hy.gametools.manager.HY_Utils.getData(activity, "BAIDU_SECRET_KEY", ""))) {
                appSecret = com.hy.gametools.manager.HY_Utils.getData(activity, "BAIDU_SECRET_KEY", "");
            } else {
                if (!TextUtils.isEmpty(appSecret)) {
                    com.hy.gametools.manager.HY_Utils.storageData(activity, "BAIDU_SECRET_KEY", appSecret);
                }
            }

            //是否没有-null
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appSecret)) {
                isBaidu = true;
            }

            if (isBaidu) {
                // SDK logging is off only when the "mode" config equals "0"; any other value,
                // including a missing one, turns it on.
                if (TextUtils.equals(com.hy.gametools.manager.HY_Utils.getHYConfigDecide(activity, "mode"), "0")) {
                    BaiduAction.setPrintLog(false);
                } else {
                    BaiduAction.setPrintLog(true);
                }
                try {
                    // Long.parseLong throws NumberFormatException for a non-numeric app id. The
                    // catch clears both flags and returns before isInit is set.
                    BaiduAction.init(activity, Long.parseLong(appid), appSecret);
                } catch (Exception e) {
                    HY_Log.d("-------->baidu ocpc init 参数解析异常<---------");
                    isInit = false;
                    isBaidu = false;
                    return;
                }
                BaiduAction.setActivateInterval(activity, 30);//激活间隔
                isInit = true;
                HY_Log.d("-------->baidu ocpc init 进入<---------");
                // The privacy status is set right after init and again before every action report.
                setActionPrivacyStaus();

            } else {
                HY_Log.d("百度参数为空不进行初始化");
            }
        } else {
            HY_Log.d("非百度ocpc渠道包:" + sub_channel_id);
        }
    }

    //设置Action采集模块是否允许获取隐私信息
    public static void setActionPrivacyStaus() {
        //如果为1则允许上传IMEI等隐私信息，为0则不允许上传！
        BaiduAction.setPrivacyStatus(1);
    }

    /*
     * 方法名：setBaiduLogin
     * 功能描述：百度ocpc 登录
     */
    public static void setBaiduLogin(String uid) {
        //百度判断
        if (isBaidu) {
            // Reported as a LOGIN action with the uid under "userid".
            setActionPrivacyStaus();
            HY_Log.d("-------->baidu 登录上报<---------");
            JSONObject args = new JSONObject();
            try {
                args.put("userid", uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("LOGIN", args);
        }
    }

    /*
     * 方法名：setBaiduCreate
     * 功能描述：百度ocpc 角色创建
     */
    public static void setBaiduCreate(String uid) {
        //百度判断
        if (isBaidu) {
            setActionPrivacyStaus();
            HY_Log.d("-------->baidu 角色创建 上报<---------");
            JSONObject args = new JSONObject();
            try {
                args.put("userid", uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Role creation is reported under the action name "REGISTER", with the same "userid"
            // payload as login.
            BaiduAction.logAction("REGISTER", args);
        }
    }

    /*
     * 方法名：setPurchase
     * 功能描述：百度ocpc 支付
     */
    public static void setPurchase(int money) {
        //百度判断
        if (isBaidu) {
            setActionPrivacyStaus();
            HY_Log.d("-------->baidu 信息流 支付上报 <---------");
            JSONObject args = new JSONObject();
            try {
                args.put("purchase_money", money);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The amount is sent unchanged as an int under "purchase_money".
            BaiduAction.logAction("PURCHASE", args);
        }
    }
}
