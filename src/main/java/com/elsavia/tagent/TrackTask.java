package com.elsavia.tagent;

import com.elsavia.tagent.monitor.MonitorStats;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Adds one event to the cache under "ev_nm=<name>`k=v`…" (params sorted by name). At uploadLimit
 * cached events it flushes and uploads; otherwise the flush waits uploadInterval after the last event.
 */
final class TrackTask implements Runnable {
    private final TagentManager manager;
    private final HashMap<String, String> params;
    private final String eventName;

    TrackTask(TagentManager manager, HashMap<String, String> params, String eventName) {
        this.manager = manager;
        this.params = params;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        StringBuilder key = new StringBuilder("ev_nm=").append(eventName).append('`');
        if (params != null) {
            for (java.util.Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
                key.append(e.getKey()).append('=').append(e.getValue()).append('`');
            }
        }
        manager.cache.add(key.toString());
        if (DebugConfig.enabled) {
            MonitorStats.writeCount("on_event.log", MonitorStats.getEventCount() + 1);
        }
        manager.workerHandler.removeCallbacks(manager.flushTask);
        if (manager.cache.count() >= manager.uploadLimit) {
            manager.scheduleAction(1);
            manager.scheduleAction(2);
        } else {
            manager.workerHandler.postDelayed(manager.flushTask, manager.uploadInterval);
        }
    }
}
