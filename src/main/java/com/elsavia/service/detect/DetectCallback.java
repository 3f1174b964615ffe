package com.elsavia.service.detect;

public interface DetectCallback {
    /** duration: foreground ms since the last report; records: "name:elapsed:firstSeen|" each. */
    void onActivityTime(long duration, long sessionStart, String records);

    void onSessionReport(long duration, boolean isMobile, boolean hasSms);
}
