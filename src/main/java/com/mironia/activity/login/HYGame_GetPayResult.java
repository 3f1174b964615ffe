/*
 * Looks up one order's payment state with a GET to the pay-result address and reports it to a
 * HYGame_HttpCallback. Network and parse errors are reported as code "-1", server refusals as
 * their own status.
 */
package com.mironia.activity.login;

import android.app.Activity;

import com.hy.gametools.utils.HttpClientUtils;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Asks the SDK server whether an order is paid. */
public class HYGame_GetPayResult {

    /** Status 0 gives onSuccess with the answer's data as text; any other status or no answer onFailed. */
    public void startWork(Activity activity, String order, final HYGame_HttpCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order", order);
        // This request names the app id "app", where the other SDK forms send "app_id".
        map.put("app", HY_Constants.APPID);
        HttpClientUtils.get(HY_Constants.URL_PAY_RESULT, map, new HttpClientUtils.JsonResponseCallback() {
            @Override
            public void onJson(JSONObject json) {
                // A missing status reads as -1 and is treated as not paid.
                int status = json.optInt("status", -1);
                if (status == 0) {
                    // optString gives a nested object as its JSON text, and "" when data is
                    // absent; the user is whoever is logged in when the answer arrives.
                    callback.onSuccess(HYGame_SDK.mUser, json.optString("data"));
                } else {
                    // The status goes out as text: status 3 gives code "3" with the server's
                    // message.
                    callback.onFailed(String.valueOf(status), json.optString("message"));
                }
            }

            @Override
            public void onFailure(Exception error) {
                // "-1" marks that no usable answer came back, as opposed to a status the server
                // chose.
                callback.onFailed("-1", String.valueOf(error));
            }
        });
    }
}
