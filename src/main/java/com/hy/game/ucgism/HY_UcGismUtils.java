/*
 * Reports a payment's amount to AdReports for uc, as pay or payFail by outcome.
 */
package com.hy.game.ucgism;

import com.hy.game.ads.AdReports;

public class HY_UcGismUtils {
    public static void setUcGismPay(boolean success, int amount) {
        AdReports.report("uc", success ? "pay" : "payFail", amount);
    }
}
