/*
 * One activity hosts the SDK's login and account forms, chosen once in onCreate from the "type"
 * extra. form shows the layout and maps each input to the request parameter it fills; onClick
 * checks the inputs, adds the app id, device id and, outside login, the user's guid and token,
 * then posts to the form's address or, for the code button, to the send-code address. A successful
 * login replaces HYGame_SDK.mUser and answers the game either as a switch through the user
 * listener or through the stored login callback; other forms just show the message and close on
 * success.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hy.game.baiduocpc.HY_BaiduTrack;
import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_UserListener;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HttpClientUtils;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's forms, by the extra "type": none or 1 login, 2 change password, 10 bind phone,
 * 11 reset password by a code sent to the given mobile, 17 change phone.
 */
public class HYGame_Login_Activity extends Activity implements View.OnClickListener {
    /**
     * Type 1 is the login form; only it reports to the game on success, failure and back press.
     */
    private int type;
    /** A login while another user is logged in is an account switch. */
    private boolean switching;
    private String url;
    /**
     * Parameter name to input; insertion order is the order of the pairs passed to form.
     */
    private final Map<String, EditText> fields = new LinkedHashMap<String, EditText>();
    private View submitBtn;
    private View codeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 1, the login form.
        type = getIntent().getIntExtra("type", 1);
        // Decided once at open, so logging out while this screen is open does not change it.
        switching = type == 1 && HYGame_SDK.mUser != null;
        switch (type) {
            case 2:
                form("hygame_login_revise_psd", HY_Constants.URL_REVISE_PSD, "hy_password_revise_btn", null,
                        "hy_edit_old_password", "old_password", "hy_edit_new_password", "new_password");
                break;
            case 10:
                form("hygame_login_activity_phone", HY_Constants.URL_BIND_PHONE, "hy_confirm_btn", "hy_get_phone_key",
                        "hy_edit_user_phone", "mobile", "hy_edit_phone_key", "code");
                // Bind phone shares the reset layout, so the new-password input it does not send
                // is hidden.
                findViewById(HY_Utils.getId(this, "hy_edit_new_password")).setVisibility(View.GONE);
                break;
            case 11:
                form("hygame_login_activity_phone", HY_Constants.URL_RESET_PSD, "hy_confirm_btn", "hy_get_phone_key",
                        "hy_edit_user_phone", "mobile", "hy_edit_phone_key", "code", "hy_edit_new_password", "new_password");
                // The mobile comes from the caller and cannot be edited on the reset form.
                fields.get("mobile").setText(getIntent().getStringExtra("mobile"));
                fields.get("mobile").setEnabled(false);
                break;
            case 17:
                form("hygame_login_change_phone_layout", HY_Constants.URL_CHANGE_PHONE, "u9pay_change_phone_next", "u9pay_change_phone_get_code",
                        "u9pay_change_phone_input_mobile", "mobile", "u9pay_change_phone_input_code", "code");
                break;
            default:
                form("hygame_login_activity_common", HY_Constants.URL_LOGIN, "hy_login_btn", null,
                        "hy_edit_user", "username", "hy_edit_password", "password");
                break;
        }
    }

    /** Shows the layout; views are named in pairs with the parameter each one sends. */
    private void form(String layout, String url, String submit, String code, String... viewParams) {
        // Must run before the lookups below, which search this layout.
        setContentView(HY_Utils.getLayoutId(this, layout));
        this.url = url;
        // Names come in pairs: view name, then parameter, so "hy_edit_user", "username" sends that
        // input as username.
        for (int i = 0; i < viewParams.length; i += 2) {
            fields.put(viewParams[i + 1], (EditText) findViewById(HY_Utils.getId(this, viewParams[i])));
        }
        submitBtn = findViewById(HY_Utils.getId(this, submit));
        submitBtn.setOnClickListener(this);
        // Only the phone forms pass a code button; on the others codeBtn stays null and sendCode
        // is always false.
        if (code != null) {
            codeBtn = findViewById(HY_Utils.getId(this, code));
            codeBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, so only the button found in form counts as the code button.
        final boolean sendCode = v == codeBtn;
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, EditText> e : fields.entrySet()) {
            String value = e.getValue().getText().toString().trim();
            // Stops at the first empty input with one toast; nothing is sent.
            if (TextUtils.isEmpty(value)) {
                HY_ToastUtils.show(this, "请填写完整信息");
                return;
            }
            map.put(e.getKey(), value);
            // The code button needs only the mobile, which is always the first field.
            if (sendCode) {
                break;
            }
        }
        // The login form never sends guid and token, even when a user is already logged in.
        if (HYGame_SDK.mUser != null && type != 1) {
            map.put("guid", HYGame_SDK.mUser.getUserId());
            map.put("token", HYGame_SDK.mUser.getToken());
        }
        map.put("app_id", HY_Constants.APPID);
        // Filled by HY_GameProxy.applicationInit; it is "" if that has not run.
        map.put("device", HY_SimResolve.deviceId);
        HttpClientUtils.post(sendCode ? HY_Constants.URL_SEND_CODE : url, map, new HttpClientUtils.JsonResponseCallback() {
            @Override
            public void onJson(JSONObject json) {
                // A missing status reads as -1, a failure.
                boolean ok = json.optInt("status", -1) == 0;
                // A successful login skips the toast and hands the data object to onLogin.
                if (ok && !sendCode && type == 1) {
                    onLogin(new HYGame_User(json.optJSONObject("data")));
                    return;
                }
                // Also reached by a sent code and by every refusal, which leave the form open.
                HY_ToastUtils.show(HYGame_Login_Activity.this, json.optString("message"));
                // Other forms close only on success, and not after a code is sent, so the user can
                // still type the code.
                if (ok && !sendCode) {
                    finish();
                }
            }

            @Override
            public void onFailure(Exception error) {
                HY_Log.e("request failed: " + error);
                HY_ToastUtils.show(HYGame_Login_Activity.this, "网络异常，请稍后重试");
                // Only the login form tells the game, with code 1, and closes; other forms stay
                // open for another try.
                if (type == 1 && !sendCode) {
                    HYGame_SDK.loginCallBack.onLoginFailed(1, String.valueOf(error));
                    finish();
                }
            }
        });
    }

    private void onLogin(HYGame_User user) {
        // Kept before overwriting, since the switch check compares the old and new user ids.
        HYGame_User previous = HYGame_SDK.mUser;
        HYGame_SDK.mUser = user;
        // Tracked before the game is told, for every successful login.
        HY_BaiduTrack.setBaiduLogin(user.getHYUid());
        HY_UserListener listener = HY_GameProxy.getInstance().getUserListener();
        // Logging in again as the same user while switching counts as a plain login and goes to
        // the login callback.
        if (switching && !TextUtils.equals(previous.getUserId(), user.getUserId()) && listener != null) {
            listener.onSwitchUser(user, 0);
        } else {
            HYGame_SDK.loginCallBack.onLoginSuccess(user);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only login reports a cancel, code 2, to the listener when switching and otherwise to the
        // login callback; other forms just close.
        if (type == 1) {
            HY_UserListener listener = HY_GameProxy.getInstance().getUserListener();
            if (switching && listener != null) {
                listener.onSwitchUser(null, 2);
            } else {
                HYGame_SDK.loginCallBack.onLoginFailed(2, "取消登录");
            }
        }
        finish();
    }
}
