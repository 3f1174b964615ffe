package com.hy.gametools.manager;

public interface HY_LoginCallBack {
    void onLoginSuccess(HY_User user);

    /** retCode 2 cancelled, 1 no answer from the server. */
    void onLoginFailed(int retCode, String msg);
}
