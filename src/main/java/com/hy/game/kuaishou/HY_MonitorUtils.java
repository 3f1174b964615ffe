/*
 * Reports a paid order's amount to AdReports under the kuaishou channel name.
 */
package com.hy.game.kuaishou;

import com.hy.game.ads.AdReports;

public class HY_MonitorUtils {
    public static void onOrderPayed(int amount) {
        AdReports.report("kuaishou", "orderPayed", amount);
    }
}
