package com.mironia.manager;

import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_LoginCallBack;

/** The SDK's session: the user, the order being paid, the last role data and the pending login. */
public class HYGame_SDK {
    public static HYGame_User mUser;
    public static HYGame_PayParams mPayParams;
    public static HYGame_PlayCallBack payCallback;
    public static HY_GameRoleInfo gameRoleInfo;
    public static HY_LoginCallBack loginCallBack;
}
