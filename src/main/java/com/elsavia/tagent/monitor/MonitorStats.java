/*
 * Keeps each counter as decimal text in its own file under tagent_monitor. A getter reads and
 * parses the file, and writeCount overwrites it, so an increment is a read followed by a write.
 * init must run first, because writes are dropped while dir is null.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;

import com.hy.gametools.utils.HttpClientUtils;

/** Debug counters, each a number in its own file: events tracked, files saved, files read for upload. */
public class MonitorStats {
    private static File dir;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "tagent_monitor");
        dir.mkdirs();
    }

    public static int getEventCount() {
        return readCount("on_event.log");
    }

    public static int getSaveCount() {
        return readCount("save_file.log");
    }

    public static int getGetCount() {
        return readCount("get_file.log");
    }

    public static void writeCount(String name, int count) {
        write(name, String.valueOf(count), false);
    }

    /** Appends one line. */
    public static void writeLog(String name, String line) {
        write(name, line + "\n", true);
    }

    private static int readCount(String name) {
        try {
            return Integer.parseInt(HttpClientUtils.read(new FileInputStream(new File(dir, name))).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static void write(String name, String text, boolean append) {
        if (dir == null) {
            return;
        }
        try {
            // append false replaces the counter's text, while writeLog passes true to add a line.
            FileOutputStream out = new FileOutputStream(new File(dir, name), append);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception ignored) {
        }
    }
}
