/*
 * Bridges the game's platform interface to the HY game SDK for one channel: it starts the SDK on
 * the game activity, forwards activity lifecycle events, and turns SDK login, account-switch,
 * logout, payment and exit results into calls on PlatformInterface. The SDK proxy calls all take
 * the static activity stored by initWithInstance, so that method must run before login, payment or
 * lifecycle forwarding. Login stores the user and account ID that payment later requires, while
 * logout and account switching clear the in-game flag and send the game back to logout. Payment
 * first places an order on the game server, then opens the SDK payment with the order data that
 * server returns. Game events arriving through DealMessage are reported to the SDK as role data.
 */
package com.galrodex.thirdPlatform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;
import com.galrodex.utils.DodLog;
import com.hy.gametools.manager.HY_ExitCallback;
import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_Game_Route;
import com.hy.gametools.manager.HY_LoginCallBack;
import com.hy.gametools.manager.HY_PayCallBack;
import com.hy.gametools.manager.HY_PayParams;
import com.hy.gametools.manager.HY_User;
import com.hy.gametools.manager.HY_UserListener;
import com.hy.gametools.manager.HY_Utils;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform implements IThirdPlatform {
    /**
     * Activity shared by all instances and passed to every SDK proxy call; it is null until
     * initWithInstance runs, and login and doSdkPay dereference it directly, so calling them
     * earlier throws a NullPointerException.
     */
    static Activity mContext = null;

    private String TAG = getClass().getSimpleName();

    /**
     * Set from the SDK user ID when login succeeds and cleared on logout; doSdkPay sends no order
     * and reports onPayCancel(-1) while it is null or empty.
     */
    private String mAccountID; //用户ID


    //第三方平台用户对象
    private HY_User mUser;
    /**
     * Set true when DealMessage receives code 12 and false on logout or a successful account
     * switch; DealMessage code 5 reports role data only while it is true.
     */
    private boolean mEnterGame = false;
    /**
     * Game ID read from the SDK during init and sent to the game as HYGameId in the login result;
     * it stays empty until initWithInstance runs.
     */
    private String gameId = "";

    @Override
    public void initWithInstance(Activity gameActivity, Bundle savedInstanceState) {
        Log.i(DodLog.TAG, getChannelName() + "on init ThirdPlatform");
        // Clearing the activity before the check means a failed init leaves mContext null rather
        // than still pointing at an earlier activity.
        ThirdPlatform.mContext = null;
        if (gameActivity == null || !(gameActivity instanceof Activity)) {
            throw new RuntimeException("init on ThirdPlatform should be Activity");
        }
        ThirdPlatform.mContext = gameActivity;

        // The game ID is read before applicationInit and onCreate start the SDK, and the user
        // listener is registered only after the SDK has been started.
        gameId = HY_Utils.getHYGameId(mContext);
        HY_Utils.getHYChannelCode(mContext);
        HY_Utils.getHYChannelType(mContext);
        HY_GameProxy.getInstance().applicationInit(mContext, false);
        HY_GameProxy.getInstance().onCreate(mContext);
        HY_GameProxy.getInstance().setUserListener(mContext, new HY_UserListener() {
            @Override
            public void onSwitchUser(HY_User user, int retCode) {
                // A successful switch replaces the stored user and sends the game back to logout;
                // clearing mEnterGame makes the next code 12 in DealMessage report a fresh entry,
                // while cancel and failure only log.
                switch (retCode) {
                    case 0://切换成功
                        mUser = user;
                        PlatformInterface.PlatformToGameLogout();
                        mEnterGame = false;
                        HyLog.d(TAG, "切换账号成功");
                        break;
                    case 2://切换取消
                        HyLog.d(TAG, "切换账号取消");
                        break;
                    default://切换失败
                        HyLog.d(TAG, "切换账号失败");
                        break;
                }
            }

            @Override
            public void onLogout(int retCode, Object arg1) {
                // Only retCode 0 changes state; clearing mAccountID makes doSdkPay cancel with -1
                // until the next successful login, and other codes are ignored.
                if (retCode == 0) {//注销成功
                    PlatformInterface.PlatformToGameLogout();
                    mEnterGame = false;
                    mUser = null;
                    mAccountID = null;
                    HyLog.d(TAG, "注销成功");
                }
            }
        });
    }

    @Override
    public void initThirdSdk() {
        Log.i(DodLog.TAG, getChannelName() + "on init third sdk");
    }

    @Override
    public int login() {

        Log.i(TAG, getChannelName() + " login");
        // The SDK login UI is started on the UI thread, so this method returns 1 at once and the
        // outcome reaches the game later through PlatformInterface.onLoginSuccess or
        // onLoginCancel.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HY_GameProxy.getInstance().logon(mContext, new HY_LoginCallBack() {
                    @Override
                    public void onLoginSuccess(HY_User user) {
                        mUser = user;
                        JSONObject ja = new JSONObject();

                        // Storing the user ID here is what lets doSdkPay proceed; the JSON sent to
                        // the game carries the SDK token, HY uid, channel user name, user ID, the
                        // fixed channel label and the game ID from init.
                        mAccountID = mUser.getUserId();
                        try {
                            ja.put("token", user.getToken());
                            ja.put("uid", user.getHYUid());
                            ja.put("username", user.getChannelUserName());
                            ja.put("userid", user.getUserId());
                            ja.put("channelLabel", "galberio");
                            ja.put("HYGameId", gameId);
                            PlatformInterface.onLoginSuccess(ja);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoginFailed(int retCode, String msg) {
                        JSONObject ja = new JSONObject();
                        // Both branches report through onLoginCancel; the code field tells them
                        // apart, -1 for retCode 2 (cancel) and -2 for every other retCode.
                        switch (retCode) {
                            case 2://登录取消
                                HyLog.d(TAG, "取消登录");
                                try {
                                    ja.put("code", -1);
                                    ja.put("msg", "取消登录");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                PlatformInterface.onLoginCancel(ja);
                                break;
                            default://登录失败
                                try {
                                    ja.put("code", -2);
                                    ja.put("msg", "登录失败");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                PlatformInterface.onLoginCancel(ja);
                                HyLog.d(TAG, "登录失败:" + msg);
                                break;
                        }
                    }
                });
            }
        });
        return 1;
    }

    @Override
    public boolean quickLogin() {
        // Quick login is not offered, so the game has to go through login.
        return false;
    }

    @Override
    public void GameToPlatformLogout() {
        // Only asks the SDK to log off; state is cleared and the game notified later, in the
        // listener's onLogout, once the SDK reports retCode 0.
        HY_GameProxy.getInstance().logoff(mContext, "注销");
    }

    @Override
    public void doSdkPay(final String itemID, final String itemName, final String callbackUrl, int itemCount, final float totalMoney, final String extData) {
        Log.i(TAG, getChannelName() + " pay");
        // The cast truncates any fraction before conversion: totalMoney 6.99 gives aMoney 6, which
        // is sent to the server as money "600" and to the SDK as amount 600.
        final int aMoney = (int) totalMoney;
        Log.e(TAG, "callbackUrl: " + callbackUrl);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A server order ID and a logged-in account are both required; without either
                    // the game gets onPayCancel(-1) and no request is sent.
                    if (TextUtils.isEmpty(extData) || TextUtils.isEmpty(mAccountID)) {
                        PlatformInterface.onPayCancel(-1);
                        return;
                    }
                    // Order parameters for the game server; role and server fields are read from
                    // PlatformInterface at the moment of payment, and cpOrderId carries extData.
                    List<Pair<String, String>> listParams = new ArrayList<Pair<String, String>>(0);
                    listParams.add(new Pair<String, String>("channel", getChannelName()));
                    listParams.add(new Pair<String, String>("userID", mAccountID));
                    listParams.add(new Pair<String, String>("productID", itemID));
                    listParams.add(new Pair<String, String>("productName", itemName));
                    listParams.add(new Pair<String, String>("productDesc", itemName));
                    listParams.add(new Pair<String, String>("money", aMoney * 100 + ""));//单位为分
                    listParams.add(new Pair<String, String>("roleID", PlatformInterface.getRoleID()));
                    listParams.add(new Pair<String, String>("roleName", PlatformInterface.getRoleName()));
                    listParams.add(new Pair<String, String>("serverID", PlatformInterface.getAreaID()));
                    listParams.add(new Pair<String, String>("serverName", PlatformInterface.getAreaName()));
                    listParams.add(new Pair<String, String>("cpOrderId", extData));
                    Log.e(TAG, "listParams: " + listParams);
                    //先在服务器上下单，获取Extension
                    DodRequest.request(callbackUrl, listParams, new RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // A null result ends the flow without any callback to the game.
                            if (result != null) {
                                JSONObject jsonObject = (JSONObject) result;
                                try {
                                    int ret = jsonObject.getInt("ret");
                                    // A missing Extension, OrderID or notifyUrl throws
                                    // JSONException, reported as onPayCancel(-2); a nonzero ret is
                                    // only logged.
                                    if (ret == 0) {
                                        try {
                                            String extension = jsonObject.getString("Extension");
                                            String orderid = jsonObject.getString("OrderID");
                                            String notifyUrl = jsonObject.getString("notifyUrl");

                                            // The server's OrderID becomes the SDK game order ID,
                                            // its notifyUrl the SDK callback URL and its Extension
                                            // the app extra info, so the SDK payment is tied to
                                            // the order the server just created.
                                            HY_PayParams payParams = new HY_PayParams();
                                            payParams.setAmount(aMoney * 100);
                                            payParams.setExchange(10);
                                            payParams.setProductId(itemID);
                                            payParams.setProductName(itemName);
                                            payParams.setBody(itemName);
                                            payParams.setCallBackUrl(notifyUrl);
                                            payParams.setGameOrderId(orderid);
                                            payParams.setAppExtInfo(extension);
                                            Log.e(TAG, "payParams: " + payParams);
                                            HY_GameProxy.getInstance().startPay(mContext, payParams, new HY_PayCallBack() {
                                                @Override
                                                public void onPayCallback(int retCode, String msg) {
                                                    // Every result code is only logged here; no branch
                                                    // passes the payment outcome to the game through
                                                    // PlatformInterface.
                                                    switch (retCode) {
                                                        case 0://支付成功
                                                            Log.d(TAG, "支付成功" + "RetCode: " + retCode + " ,Msg:" + msg);
                                                            break;
                                                        case 2://支付取消
                                                            Log.d(TAG, "支付取消" + "RetCode: " + retCode + " ,Msg:" + msg);

                                                            break;
                                                        case 3://支付进行中
                                                            Log.d(TAG, "支付进行中" + "RetCode: " + retCode + " ,Msg:" + msg);
                                                            break;

                                                        default://支付失败
                                                            Log.d(TAG, "RetCode: " + retCode + " ," + "Msg:" + msg);
                                                            break;
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            Log.e(TAG, "获取extension失败");
                                            PlatformInterface.onPayCancel(-2);
                                        }
                                    } else {
                                        Log.e(TAG, "获取extension失败，请点击重试 ret:" + ret);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "获取extension失败，请点击重试");
                                    PlatformInterface.onPayCancel(-2);
                                }
                            }
                        }

                        @Override
                        public void onFail(Object errorMsg) {
                            Log.e(TAG, "onFail:" + errorMsg.toString());
                            PlatformInterface.onPayCancel(-2);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PlatformInterface.onPayCancel(-2);
                }
            }
        });
    }


    @Override
    public void onStop() {
        // Lifecycle events are forwarded to the SDK with the activity stored at init rather than
        // any activity passed in.
        HY_GameProxy.getInstance().onStop(mContext);
    }

    @Override
    public void onDestroy() {
        HY_GameProxy.getInstance().onDestroy(mContext);
    }

    @Override
    public void onResume() {
        HY_GameProxy.getInstance().onResume(mContext);
        // Each resume sends the game a ShowAct message whose show field is 1 when the SDK reports
        // the activity entrance visible and 0 otherwise.
        if (HY_Game_Route.IsVisibleActivityEntrance(mContext)) {
            HY_Log.i("HY", "游戏活动入口显示");
            JSONObject data = new JSONObject();
            try {
                data.put("show", 1);
                PlatformInterface.sendU3dMessage("ShowAct", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            HY_Log.i("HY", "游戏活动入口隐藏");
            JSONObject data = new JSONObject();
            try {
                data.put("show", 0);
                PlatformInterface.sendU3dMessage("ShowAct", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {

    }

    /**
     * Collects each missing permission, here only READ_PHONE_STATE, and requests them together
     * with request code 1024, the same code onRequestPermissionsResult matches.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();

        if (!(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (lackedPermission.size() != 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            mContext.requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false at the first denied entry; an array with no denied entries, including an empty
     * one, yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        HY_GameProxy.getInstance().onPause(mContext);
    }

    @Override
    public void onRestart() {
        HY_GameProxy.getInstance().onRestart(mContext);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        Log.i(DodLog.TAG, getChannelName() + "onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        Log.i(DodLog.TAG, getChannelName() + "onActivityResult");
        // Forwards the request code, result code and data unchanged to the SDK together with the
        // stored activity.
        HY_GameProxy.getInstance().onActivityResult(mContext, requestCode, resultCode, Data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(DodLog.TAG, getChannelName() + "on save instance state");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.i(DodLog.TAG, getChannelName() + " on configuration");


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1024, the one used by checkAndRequestPermission, is examined; other
        // codes are ignored.
        switch (requestCode) {
            case 1024:
                hasAllPermissionsGranted(grantResults);
                break;
            default:
                break;
        }
    }

    @Override
    public void attachBaseContext(Context baseContext) {

    }

    @Override
    public void preventIndulge() {
        return;
    }

    @Override
    public void reqSpringGameFBAct(int award_id, boolean auto_login) {

    }

    @Override
    public boolean supportSwitchAccount() {
        // True because account switching is handled by the user listener registered in
        // initWithInstance.
        return true;
    }

    @Override
    public String getChannelName() {
        // Also used as the channel parameter of pay orders and as the log prefix; login sends the
        // same text as channelLabel through a separate literal.
        return "galberio";
    }

    @Override
    public String getSdkCountryInfo() {

        return null;
    }

    @Override
    public void DealMessage(int nCode, String jsData) {
        Log.i(DodLog.TAG, getChannelName() + " DealMessage type:" + nCode);
        // Codes not listed are ignored; cases 5, 11, 12 and 16 all call SumbitSdkExtData and
        // differ only in the typeId they send to the SDK.
        switch (nCode) {
            case 5: {//游戏与平台联网成功
                if (mEnterGame) {//如果进入了游戏，那么久提交更新数据
                    int typeId = 2;//数据类型：2、升级 必填
                    SumbitSdkExtData(typeId);
                }
            }
            break;
            case 12: {//socket通道启用
                // Set before reporting so that later code 5 messages send updates; logout and a
                // successful account switch clear it again.
                mEnterGame = true;
                int typeId = 0;//数据类型：0、登录	进入游戏（需要调该数据） 必填
                SumbitSdkExtData(typeId);
            }
            break;
            case 11://创建角色成功
            {
                int typeId = 1;//数据类型：1、创建角色  必填
                SumbitSdkExtData(typeId);
            }
            break;
            case 16: {
                int typeId = 3;//数据类型：3、升级       必填
                SumbitSdkExtData(typeId);
            }
            break;
            case 1000://统一自定义数据下行
            {
                try {
                    // jsData must be JSON containing CustomDataType; unparseable input or a
                    // missing key throws JSONException, which is only printed, and only
                    // openGameWelfareActivity has an effect.
                    JSONObject data = new JSONObject(jsData);
                    String CustomDataType = data.getString("CustomDataType");
                    if (CustomDataType != null) {
                        if (CustomDataType.equals("openGameWelfareActivity")) {
                            HY_Game_Route.openGameWelfareActivity(mContext);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one role-info record from PlatformInterface's current values and hands it to the SDK,
     * with typeId telling the SDK which event it describes. Integer.parseInt throws
     * NumberFormatException if the balance string is not an integer, and DealMessage does not
     * catch it.
     */
    private void SumbitSdkExtData(int typeId) {//上报角色数据
        PlatformInterface.getRoleID();
        HY_GameRoleInfo gameRoleInfo = new HY_GameRoleInfo();
        gameRoleInfo.setTypeId(typeId);//数据类型 必填
        // 角色信息
        gameRoleInfo.setRoleId(PlatformInterface.getRoleID());        //游戏角色Id
        gameRoleInfo.setRoleName(PlatformInterface.getRoleName());    //游戏角色名
        gameRoleInfo.setRoleLevel(PlatformInterface.getLevel());        //游戏角色等级
        // 区服信息
        gameRoleInfo.setZoneId(PlatformInterface.getAreaID());        //游戏区服Id
        gameRoleInfo.setZoneName(PlatformInterface.getAreaName());      //游戏区服名
        // 账户信息(可选)
        gameRoleInfo.setBalance(Integer.parseInt(PlatformInterface.getGameGoldBalance()));        //游戏币余额
        gameRoleInfo.setVip(PlatformInterface.getVipLv());             //VIP 等级
        // 其他信息
        gameRoleInfo.setPartyName(PlatformInterface.getGameUnionName());     //所属帮派
        gameRoleInfo.setCreateTime(PlatformInterface.getRoleCreateTime());  //游戏角色的创建时间
        HyLog.d("typeId:" + gameRoleInfo.getTypeId());
        HY_GameProxy.getInstance().setRoleData(mContext, gameRoleInfo);
    }

    @Override
    public int exitGame() {
        DodLog.i(DodLog.TAG, getChannelName() + " exitGame");
        // The SDK chooses which exit path runs; both paths release the SDK application state first
        // and then call OnPlatformExit, passing true only from onGameExit, while exitGame itself
        // returns 1 immediately.
        HY_GameProxy.getInstance().exit(mContext, new HY_ExitCallback() {
            @Override
            public void onGameExit() {
                // 调用游戏退出用户逻辑
                HY_GameProxy.getInstance().applicationDestroy(mContext);
                PlatformInterface.OnPlatformExit(true);
            }

            @Override
            public void onChannelExit() {
                // 不调用游戏退出用户逻辑
                HY_GameProxy.getInstance().applicationDestroy(mContext);
                PlatformInterface.OnPlatformExit(false);
            }
        });
        return 1;
    }
}
