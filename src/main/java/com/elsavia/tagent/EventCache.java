package com.elsavia.tagent;

import java.util.HashMap;

/** Counts per event key, until a flush saves them. */
public class EventCache {
    final HashMap<String, Integer> events = new HashMap<String, Integer>();

    public HashMap<String, Integer> getEvents() {
        return events;
    }

    public void add(String key) {
        Integer count = events.get(key);
        events.put(key, count == null ? 1 : count + 1);
    }

    /** Events cached, each occurrence counted. */
    public int count() {
        int n = 0;
        for (int c : events.values()) {
            n += c;
        }
        return n;
    }
}
