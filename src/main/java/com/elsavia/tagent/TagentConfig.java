package com.elsavia.tagent;

public class TagentConfig {
    public String appKey;
    public String appVersion;
    public String channel;
    public String userId;
    /** Where event files are POSTed. */
    public String serverUrl;
    /** Cached events that start a flush and an upload. */
    public int uploadLimit = 20;
    /** Milliseconds after the last event before the cache is flushed to a file. */
    public long uploadInterval = 30000L;
    /** Event files kept at most. */
    public int storeSetting = 50;
    /** Upload timeout in milliseconds. */
    public int uploadSetting = 15000;
}
