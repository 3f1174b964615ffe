/*
 * Tells the caller whether a payment succeeded, or failed with a code and message.
 */
package com.mironia.manager;

public interface HYGame_PlayCallBack {
    void onPaySuccess();

    void onPayFaile(int code, String msg);
}
