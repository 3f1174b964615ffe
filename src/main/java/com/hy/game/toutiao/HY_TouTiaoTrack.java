package com.hy.game.toutiao;

import com.hy.game.ads.AdReports;

public class HY_TouTiaoTrack {
    /** amount as the server gave it. */
    public static void setPurchase(int amount) {
        AdReports.report("toutiao", "purchase", amount);
    }
}
