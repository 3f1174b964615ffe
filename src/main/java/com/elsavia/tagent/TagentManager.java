/*
 * Collects analytics events and moves them to disk and then to the server, all on one worker
 * HandlerThread. The constructor connects the file store and the uploader and registers this
 * manager as a listener of both. init must run before track or scheduleAction do anything. track
 * posts a TrackTask; action 1 writes the cached event counts as encrypted lines through the file
 * store; action 2 reads all saved entries and sends them as one request. reportMonitor records an
 * upload result as a "monitor" event. Flush and upload are serialized on the class-level lock.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorRecorder;
import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tool.LogUtil;
import com.elsavia.tool.SpUtil;

import java.util.HashMap;
import java.util.List;

public class TagentManager implements TagentService, EventFileStore.Listener, EventUploader.ResultListener, EventUploader.StateListener {

    /**
     * Posts a flush; it has no effect until init has completed.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            scheduleAction(1);
        }
    };

    /**
     * uploadLimit and uploadInterval are copied from the config in init.
     */
    int uploadLimit;
    long uploadInterval;
    private boolean initialized = false;
    /**
     * Read from preferences (default true). needsUploadCheck clears it once and persists false, so
     * later process starts read false and skip the extra wait.
     */
    private volatile boolean enabled = true;
    Handler workerHandler;
    private HandlerThread workerThread;
    private EventFileStore fileStore;
    private EventUploader uploader;
    EventCache cache;
    private Context context;

    public TagentManager(Context context, TagentListener listener) {
        this.context = context;
        workerThread = new HandlerThread("TagentManager", Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        cache = new EventCache();
        fileStore = new EventFileStore(context, listener);
        uploader = new EventUploader(listener);
        uploader.addListener(this);
        uploader.setFileStore(fileStore);
        fileStore.listener = this;
        uploader.callback = this;
        enabled = SpUtil.getPrefs(context).getBoolean("cf79c465b621", true);
    }

    @Override
    public final void init(Context context, TagentConfig config) {
        // Both guards make init one-shot: a second call is ignored even if its config differs.
        if(workerHandler == null)
            return;
        if(initialized)
            return;
        if(DebugConfig.enabled) {
            Log.d("TagentManager", config.toString());
        }
        this.fileStore.storeSetting = config.storeSetting;
        uploader.uploadSetting = config.uploadSetting;
        uploader.context = context;
        RequestParams.init(context);
        RequestParams.setAppKey(config.appKey);
        RequestParams.setAppVersion(config.appVersion);
        RequestParams.setChannel(config.channel);
        RequestParams.setUserId(config.userId);
        RequestParams.setServerUrl(config.serverUrl);
        uploadLimit = config.uploadLimit;
        uploadInterval = config.uploadInterval;
        if(DebugConfig.enabled) {
            MonitorStats.init(context);
        }
        // Set last, so track and scheduleAction calls that arrive before the settings are applied
        // are dropped.
        initialized = true;
    }

    @Override
    public final void track(String eventName, HashMap<String, String> params) {
        if(workerHandler == null)
            return;
        if(!initialized)
            return;
        // The event is handed to TrackTask and run on the worker thread, so the caller never waits
        // on the cache.
        workerHandler.post(new TrackTask(this, params, eventName));
    }

    public final void scheduleAction(final int action) {
        if(workerHandler == null)
            return;
        if(!initialized)
            return;
        workerHandler.post(new Runnable() {
            @Override
            public final void run() {
                boolean addSuc = false;
                List<String> list;
                // Action 1 flushes the cache to a file and action 2 uploads the saved files; any
                // other value does nothing.
                switch(action) {
                    case 1:
                        if(DebugConfig.enabled) {
                            Log.d("TagentManager", "action flush");
                        }
                        // The lock is on the class object, so it is shared by every instance.
                        synchronized(TagentManager.class) {
                            HashMap<String, Integer> events = cache.getEvents();
                            if(events.isEmpty()) {
                                LogUtil.logTagged("TagentModel", "begin save to file but cache empty, quit");
                            } else {
                                String timestamp = TagentUtils.currentTimestamp();
                                StringBuilder builder = new StringBuilder();
                                // Each cached event becomes one line that uses the same timestamp
                                // for all events. Example: key "k" with count 3 gives
                                // "kev_vl=3`stm=<timestamp>`\n", with the key written directly
                                // before ev_vl.
                                for(String key : events.keySet()) {
                                    builder.append(key);
                                    builder.append("ev_vl=");
                                    builder.append(events.get(key));
                                    builder.append("`stm=");
                                    builder.append(timestamp);
                                    builder.append("`\n");
                                }
                                if(DebugConfig.enabled) {
                                    Log.d("TagentModel", "save to file " + builder.toString());
                                }
                                String content = builder.toString();
                                String encrypted = fileStore.encryptor.encrypt(content);
                                LogUtil.logTagged("TagentModel", "encrypted upload content: " + encrypted);
                                // An empty encryption result skips the save, so addSuc stays false
                                // and the counts stay cached.
                                if(!TextUtils.isEmpty(encrypted)) {
                                    addSuc = fileStore.save(encrypted.getBytes());
                                    LogUtil.logTagged("TagentModel", "save file result : " + addSuc);
                                    if(addSuc && DebugConfig.enabled) {
                                        MonitorRecorder.recordSaved(events);
                                    }
                                }
                            }
                            // The cache is cleared only after a successful save; on failure the
                            // counts remain for the next flush.
                            if(addSuc) {
                                cache.events.clear();
                            } else if(DebugConfig.enabled) {
                                Log.e("TagentManager", "save to file fail!!!");
                            }
                        }
                        break;
                    case 2:
                        if(DebugConfig.enabled) {
                            Log.d("TagentManager", "action upload");
                        }
                        synchronized(TagentManager.class) {
                            TagentUtils.checkEnvironment(uploader.context);
                            // This early return happens before the flag is set, so it never leaves
                            // uploading stuck at true.
                            if(uploader.uploading) {
                                if(DebugConfig.enabled) {
                                    Log.d("TagentManager", "limit by time or uploading now");
                                }
                                return;
                            }
                            uploader.uploading = true;
                            // The optional 2-second sleep runs on the worker thread while the
                            // class lock is held, which delays any queued flush.
                            if(needsUploadCheck(TagentManager.this)) {
                                LogUtil.logTagged("TagentManager", "upload checking...");
                                try {
                                    Thread.sleep(2000L);
                                } catch(Throwable ignored) {
                                }
                            }
                            list = fileStore.readAll();
                            if(list != null && !list.isEmpty()) {
                                if(DebugConfig.enabled) {
                                    MonitorRecorder.recordUploaded(list);
                                }
                                try {
                                    RequestParams.refresh();
                                    // Build and send errors are swallowed, so execution always
                                    // reaches the line that resets uploading.
                                    uploader.send(uploader.buildRequest(list));
                                } catch(Throwable ignored) {
                                }
                            } else if(DebugConfig.enabled) {
                                Log.d("TagentManager", "upload list from file is empty");
                            }
                            uploader.uploading = false;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns true only on the first call while enabled, on API 29+ and with an empty device id.
     * Any call while enabled also clears and persists the flag, even when it then returns false.
     */
    private static boolean needsUploadCheck(TagentManager manager) {
        if(!manager.enabled) {
            return false;
        }
        manager.enabled = false;
        SpUtil.getPrefs(manager.context).edit().putBoolean("cf79c465b621", false).apply();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        if(!TextUtils.isEmpty(TagentUtils.getDeviceId(manager.context))) {
            return false;
        }
        return true;
    }

    /**
     * Always sends rst=1 and size. In debug builds the monitor counts are added only when
     * saveCount >= getCount, and the three count logs are then rewritten with the cache count and
     * zeros.
     */
    @Override
    public final void reportMonitor(int size) {
        HashMap<String, String> resultParams = new HashMap<String, String>();
        resultParams.put("rst", "1");
        resultParams.put("size", String.valueOf(size));
        if(DebugConfig.enabled) {
            int eventCount = MonitorStats.getEventCount();
            int saveCount = MonitorStats.getSaveCount();
            int getCount = MonitorStats.getGetCount();
            int cacheCount = cache.count();
            Log.d("TagentManager", "event count " + eventCount + " save count " + saveCount + " get count " + getCount + "cache count " + cacheCount);
            if(saveCount >= getCount) {
                resultParams.put("ev_cnt", String.valueOf(eventCount));
                resultParams.put("sv_cnt", String.valueOf(saveCount));
                resultParams.put("get_cnt", String.valueOf(getCount));
                resultParams.put("cch_cnt", String.valueOf(cacheCount));
                MonitorStats.writeLog("upl_suc.log", eventCount + "," + saveCount + "," + getCount + "," + cacheCount);
            }
            MonitorStats.writeCount("on_event.log", cacheCount);
            MonitorStats.writeCount("save_file.log", 0);
            MonitorStats.writeCount("get_file.log", 0);
        }
        resultParams.put("ev_ct", "monitor");
        resultParams.put("ev_ac", "upSuc");
        // Goes through track, so it runs on the worker thread and is dropped if init has not run.
        track("monitor", resultParams);
    }

    @Override
    public final void onReady() {
    }
}
