/*
 * Adds to the MonitorStats counters: recordSaved adds one without reading its events map, and
 * recordUploaded adds the number of file texts.
 */
package com.elsavia.tagent.monitor;

import java.util.HashMap;
import java.util.List;

/** Counts saved and read event files in MonitorStats. */
public class MonitorRecorder {
    public static void recordSaved(HashMap<String, Integer> events) {
        MonitorStats.writeCount("save_file.log", MonitorStats.getSaveCount() + 1);
    }

    public static void recordUploaded(List<String> files) {
        MonitorStats.writeCount("get_file.log", MonitorStats.getGetCount() + files.size());
    }
}
