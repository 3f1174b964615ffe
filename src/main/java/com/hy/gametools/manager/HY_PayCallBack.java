package com.hy.gametools.manager;

public interface HY_PayCallBack {
    /** retCode 0 paid, 1 failed or cancelled. */
    void onPayCallback(int retCode, String msg);
}
