/*
 * Collects a real name and id number, posts them with the app id, and the logged-in user's guid
 * and token when there is one, to the real-name address. The answer's message is shown as a toast;
 * status 0 stores the whole answer under RealName_Data, closes the dialog and reports success. Any
 * other status, or no usable answer, goes to authenticationFail and leaves the dialog open for
 * another try.
 */
package com.hygame.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hy.gametools.utils.HttpClientUtils;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Real-name verification: name and id number go to the SDK server; a pass is stored under RealName_Data. */
public class HY_AuthenticationDialog extends Dialog implements View.OnClickListener {
    /**
     * Used for resource lookups, toasts and storage, rather than the dialog's own context.
     */
    private final Activity mActivity;
    private final AuthenticationCallback mCallback;
    private EditText nameEt;
    private EditText numberEt;

    public HY_AuthenticationDialog(Activity activity, AuthenticationCallback callback) {
        super(activity);
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and views are found by name, so the names here must match the app's resources.
        setContentView(HY_Utils.getLayoutId(mActivity, "hygame_authentication_dialog"));
        nameEt = (EditText) findViewById(HY_Utils.getId(mActivity, "hy_authentication_name"));
        numberEt = (EditText) findViewById(HY_Utils.getId(mActivity, "hy_authentication_number"));
        findViewById(HY_Utils.getId(mActivity, "hy_authentication_refer")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameEt.getText().toString().trim();
        String number = numberEt.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and sends
        // nothing.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
            HY_ToastUtils.show(mActivity, "请填写姓名和身份证号");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // Without a logged-in user, only the name, number and app id are sent.
        if (HYGame_SDK.mUser != null) {
            map.put("guid", HYGame_SDK.mUser.getUserId());
            map.put("token", HYGame_SDK.mUser.getToken());
        }
        map.put("realname", name);
        map.put("id_number", number);
        map.put("app_id", HY_Constants.APPID);
        HttpClientUtils.post(HY_Constants.URL_REAL_NAME_AUTH, map, new HttpClientUtils.JsonResponseCallback() {
            @Override
            public void onJson(JSONObject json) {
                // Shown for both outcomes; the toast helper shows nothing for an empty message.
                String message = json.optString("message");
                HY_ToastUtils.show(mActivity, message);
                // A missing status counts as -1, so an answer without one is a failure.
                if (json.optInt("status", -1) == 0) {
                    // Stored before dismiss and the callback, so the callback can already read
                    // RealName_Data.
                    HY_Utils.storageData(mActivity, "RealName_Data", json.toString());
                    dismiss();
                    mCallback.authenticationSuccess(message);
                } else {
                    mCallback.authenticationFail(message);
                }
            }

            @Override
            public void onFailure(Exception error) {
                // A network error or an answer that is not JSON shows no toast here; only the
                // callback hears of it.
                mCallback.authenticationFail(String.valueOf(error));
            }
        });
    }

    /**
     * Exactly one method is called per submitted request.
     */
    public interface AuthenticationCallback {
        void authenticationSuccess(String message);

        void authenticationFail(String reason);
    }
}
