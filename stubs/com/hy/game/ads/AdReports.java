/*
 * Stand-in for the ad services that the pay reports go to (Toutiao, Kuaishou monitor, UC): it
 * records each report as "service event value", so examples and tests can read it.
 */
package com.hy.game.ads;

import java.util.ArrayList;
import java.util.List;

public class AdReports {
    public static final List<String> reports = new ArrayList<String>();

    public static synchronized void report(String service, String event, Object value) {
        reports.add(service + " " + event + " " + value);
        System.out.println("[ad] " + service + " " + event + " " + value);
    }
}
