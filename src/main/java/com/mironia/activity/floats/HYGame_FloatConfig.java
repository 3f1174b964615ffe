package com.mironia.activity.floats;

public class HYGame_FloatConfig {
    /** Set to 1 after a paid order, so the VIP info is fetched again. */
    public static int isGetXinYaoVipInfo = 0;
}
