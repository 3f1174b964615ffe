/*
 * Robolectric tests for ActivityTimeTracker. Each test drives a plain activity through its
 * lifecycle, lets real time pass while running the main looper, and then checks what reached the
 * callback and the tracker's counters. The callback appends each tick's duration and record, and
 * each session report's duration, to lists the tests assert on. Whether phone state is granted
 * decides if a session report goes out when the activity starts.
 */
package com.elsavia.service.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tracker measures wall-clock time; ticks come from the main looper every 200 ms. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTimeTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Long> times = new ArrayList<Long>();
    private final List<String> records = new ArrayList<String>();
    private final List<Long> sessions = new ArrayList<Long>();
    private ActivityTimeTracker tracker;

    @Before
    public void setUp() {
        tracker = new ActivityTimeTracker(app);
        // A 200 ms tick keeps the tests short, and pass(200) then covers exactly one tick.
        tracker.timerHandler.interval = 200;
        // The times and records lists grow together, one entry for each onActivityTime call.
        tracker.callback = new DetectCallback() {
            public void onActivityTime(long duration, long sessionStart, String record) {
                times.add(duration);
                records.add(record);
            }

            public void onSessionReport(long duration, boolean isMobile, boolean hasSms) {
                sessions.add(duration);
            }
        };
    }

    /** Lets real time pass, then runs what the main looper has due by then. */
    private static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
        // Both clocks must move: the sleep grows what the tracker measures, and idleFor moves the
        // looper so the due tick fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void foregroundTimeIsReportedPerTickAndAtTheLastDestroy() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start().resume();
        // The session report comes at start because phone state was granted before the activity
        // was built.
        assertEquals(1, sessions.size());
        pass(200);
        assertEquals(1, times.size());
        assertTrue(times.toString(), times.get(0) >= 200);
        // A record begins with the activity class name, a colon, the same duration and another
        // colon.
        assertTrue(records.get(0), records.get(0).startsWith(Activity.class.getName() + ":" + times.get(0) + ":"));
        pass(100);
        // Destroying the only activity reports the remaining 100 ms or more as a second time and
        // resets the count, the id and the timer.
        controller.pause().stop().destroy();
        assertEquals(2, times.size());
        assertTrue(times.toString(), times.get(1) >= 100);
        assertEquals(0, tracker.activityCount);
        assertEquals(0, tracker.currentActivityId);
        assertFalse(tracker.timerHandler.running);
    }

    @Test
    public void aTickAfterThePauseStopsTheTimer() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start().resume();
        pass(50);
        controller.pause();
        // Pausing alone leaves the timer scheduled; only the next tick stops it.
        assertTrue(tracker.timerHandler.running);
        pass(200);
        assertFalse(tracker.timerHandler.running);
        assertEquals(1, times.size());
        // The single reported time covers at least the 50 ms before the pause.
        assertTrue(times.toString(), times.get(0) >= 50);
    }

    @Test
    public void withoutPhoneStateTheMonitorWaitsForALaterTry() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The activity is created only, with phone state denied, so no session report is made yet.
        Robolectric.buildActivity(Activity.class).create();
        assertTrue(sessions.isEmpty());
        pass(100);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The retry reports a session whose duration counts the 100 ms since creation.
        tracker.tryStart(true);
        assertEquals(1, sessions.size());
        assertTrue(sessions.toString(), sessions.get(0) >= 100);
    }
}
