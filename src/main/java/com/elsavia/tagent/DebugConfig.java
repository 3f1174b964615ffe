package com.elsavia.tagent;

public class DebugConfig {
    /** Debug logs and the monitor counters. */
    public static boolean enabled = false;
}
