/*
 * Measures how long the app's activities stay in the foreground and reports the total through the
 * callback. A resumed activity gets an ActivityRecord keyed by its hashCode, and the timer is
 * started. A pause adds that activity's elapsed time to the total. Each timer tick adds the
 * current activity's time, restarts its measurement and reports what has built up, then clears the
 * counters. The first created activity starts a phone-monitor session, which on API 23+ needs
 * READ_PHONE_STATE; the monitor's results go to the callback. The last destroyed activity stops
 * the timer, reports and resets everything.
 */
package com.elsavia.service.detect;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.tool.LogUtil;

public final class ActivityTimeTracker implements Application.ActivityLifecycleCallbacks, PhoneMonitor.ResultListener, TimerHandler.TickListener {
    public DetectCallback callback;

    public int activityCount = 0;
    private long sessionStart = 0L;
    /**
     * Keyed by Activity.hashCode(); resume, pause and tick all use this same key to find the
     * record.
     */
    private SparseArray<ActivityRecord> activeActivities = new SparseArray<>();
    public volatile int currentActivityId = 0;
    private volatile boolean started = false;
    private long totalDuration;
    /**
     * Holds entries of the form name:elapsed:firstSeen|, one per accumulation; it is replaced
     * after every report.
     */
    private StringBuffer records;
    private Context appContext;
    private PhoneMonitor phoneMonitor;

    public TimerHandler timerHandler;

    public ActivityTimeTracker(Application application) {
        appContext = application.getApplicationContext();
        phoneMonitor = new PhoneMonitor(appContext);
        timerHandler = new TimerHandler(Looper.getMainLooper(), this);
        application.registerActivityLifecycleCallbacks(this);
        resetSession();
    }

    private void resetSession() {
        currentActivityId = 0;
        activeActivities.clear();
        resetCounters();
        started = false;
        sessionStart = 0L;
    }

    private void resetCounters() {
        totalDuration = 0L;
        records = new StringBuffer();
    }

    /**
     * Reports only when some time was added, but clears the counters either way, so time added
     * while callback is null is dropped.
     */
    private void reportSession() {
        if (callback != null) {
            if (totalDuration > 0L) {
                callback.onActivityTime(totalDuration, sessionStart, records.toString());
            }
        }
        resetCounters();
    }

    /**
     * Returns false when there is no record, or when its startTime is not before now. Example:
     * startTime 1000 and now 4000 adds 3000 and appends "Name:3000:1000|". With update the record
     * is put back with startTime = now, visitCount + 1 and the same firstSeen, so the next call
     * counts only time after this one.
     */
    public final boolean accumulateActivityTime(int activityId, boolean update) {
        boolean accumulated = true;
        long callTimestamp = System.currentTimeMillis();
        ActivityRecord rec = this.activeActivities.get(activityId);
        // The strict comparison means a call in the same millisecond as the resume leaves the
        // record in place and returns false.
        if (rec != null && rec.startTime < callTimestamp) {
            this.activeActivities.remove(activityId);
            if (update) {
                // keep the activity tracked, measuring from now on
                activeActivities.append(activityId, new ActivityRecord(rec.activityName, rec.visitCount + 1, rec.firstSeen, callTimestamp));
            }
            long elapsed = callTimestamp - rec.startTime;
            totalDuration += elapsed;
            records.append(rec.activityName).append(":").append(elapsed).append(":").append(rec.firstSeen).append("|");
        } else {
            accumulated = false;
        }

        return accumulated;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // Only the first creation, when the count is still zero, tries to start the session.
        if (activityCount == 0) {
            tryStart(true);
        }
        activityCount++;
        LogUtil.log("onActivityCreated: " + activityCount);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        long callTimestamp = System.currentTimeMillis();
        currentActivityId = activity.hashCode();
        activeActivities.append(currentActivityId, new ActivityRecord(activity.getClass().getName(), 0, callTimestamp, callTimestamp));

        // The running flag keeps repeated resumes from queueing more than one delayed tick
        // (message 1).
        if (!timerHandler.running) {
            LogUtil.logTagged("TimerHandler", "start");
            timerHandler.running = true;
            timerHandler.sendEmptyMessageDelayed(1, timerHandler.interval);
        }
        LogUtil.log("onActivityResumed: " + activeActivities.size());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Without update the record is removed for good, so a later tick for this id finds nothing
        // and returns false.
        accumulateActivityTime(activity.hashCode(), false);
        LogUtil.log("onActivityPaused: " + activeActivities.size());
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // When the count reaches zero, the whole session is ended through stop().
        activityCount--;
        if (activityCount == 0) {
            stop();
        }
        LogUtil.log("onActivityDestroyed: " + activityCount);
    }

    @Override
    public final void onSessionReport(long duration, boolean isMobile, boolean hasSms) {
        if (callback != null) {
            callback.onSessionReport(duration, isMobile, hasSms);
        }
    }

    @Override
    public final void onTick() {
        // If the current activity is no longer tracked (for example, after a pause), the timer
        // stops. The report below still runs, so time added by the pause is sent.
        if (!accumulateActivityTime(currentActivityId, true)) {
            timerHandler.stop();
        }
        reportSession();
    }

    /**
     * The timer is stopped first so no tick runs in between. The report must come before the
     * reset, which clears the counters and sessionStart.
     */
    public final void stop() {
        timerHandler.stop();
        reportSession();
        resetSession();
    }

    /**
     * sessionStart is set only once, before the permission check. If permission is missing,
     * started stays false, so a later call can retry and still keep the first start time.
     */
    final void tryStart(boolean checkPermision) {
        if (started) {
            return;
        }

        if (sessionStart == 0L) {
            sessionStart = System.currentTimeMillis();
        }
        if (checkPermision) {
            if (!hasPhoneStatePermission())
                return;
        }
        started = true;
        phoneMonitor.start(sessionStart, this);
    }

    private boolean hasPhoneStatePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Below API 23, permissions are granted at install time.
        return appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * firstSeen stays at the resume time, while startTime moves forward on each tick that re-adds
     * the record.
     */
    final class ActivityRecord {
        String activityName;
        int visitCount;
        long firstSeen;
        long startTime;

        public ActivityRecord(String name, int count, long first, long start) {
            activityName = name;
            visitCount = count;
            firstSeen = first;
            startTime = start;
        }
    }
}
