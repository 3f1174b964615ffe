package com.hy.gametools.manager;

public interface HY_UserListener {
    /** retCode 0 switched, 2 cancelled, anything else failed. */
    void onSwitchUser(HY_User user, int retCode);

    /** retCode 0 logged out. */
    void onLogout(int retCode, Object arg1);
}
