/*
 * Parses the server's real-name info reply for the account center fragment and writes the result
 * back into it.
 */
package com.mironia.activity.floats;

import android.text.TextUtils;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.UrlRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class RealNameCallback implements UrlRequestCallBack {
    final HYGame_FloatAccountManagerFragment fragment;

    RealNameCallback(HYGame_FloatAccountManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void urlRequestEnd(CallBackResult callBackResult) {
        HY_Log.d("实名认证返回结果:" + callBackResult.backString);
        // An empty reply is ignored, and a JSONException, such as a missing status field, only
        // prints the stack trace and leaves the fragment unchanged.
        if (!TextUtils.isEmpty(callBackResult.backString)) {
            try {
                JSONObject jsonObject = new JSONObject(callBackResult.backString);
                int status = jsonObject.getInt("status");
                // Status 0 counts as verified: realname is stored when data is present, and the
                // label is updated either way, passing whatever name was already stored, possibly
                // null.
                if (status == 0) {
                    if (!jsonObject.isNull("data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        HYGame_FloatAccountManagerFragment.setRealName(fragment,dataObject.getString("realname"));

                    }
                    HYGame_FloatAccountManagerFragment.onRealNameVerified(fragment, HYGame_FloatAccountManagerFragment.getRealName(fragment));
                } else {
                    jsonObject.getString("message");
                    if (!jsonObject.isNull("data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        HYGame_FloatAccountManagerFragment.setSuccessVerifySendGift(fragment,dataObject.getInt("success_verify_send_gift"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void urlRequestException(CallBackResult callBackResult) {
    }

    @Override
    public void urlRequestStart(CallBackResult callBackResult) {
    }
}
