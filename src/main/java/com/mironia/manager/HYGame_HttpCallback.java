/*
 * The outcome of an SDK request: the user and data, or an error code and message.
 */
package com.mironia.manager;

public interface HYGame_HttpCallback {
    void onSuccess(HYGame_User mUser, String data);

    void onFailed(String error_code, String error_msg);
}
