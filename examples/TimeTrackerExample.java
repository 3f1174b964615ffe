/*
 * Runs an ActivityTimeTracker on the application with its timer interval set to 500 ms. It creates
 * and resumes a plain activity, lets two intervals pass, then pauses, stops and destroys it. The
 * callback only prints, so the output shows when and with what values the tracker reports activity
 * time and sessions.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elsavia.service.detect.ActivityTimeTracker;
import com.elsavia.service.detect.DetectCallback;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tracker on the Application: an activity is created, resumed, paused and destroyed as time passes. */
@RunWith(RobolectricTestRunner.class)
public class TimeTrackerExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityTimeTracker tracker = new ActivityTimeTracker(app);
        // Set before any activity starts, so ticks re-posted by the timer come every 500 ms
        // instead of the 30000 ms default.
        tracker.timerHandler.interval = 500;
        tracker.callback = new DetectCallback() {
            public void onActivityTime(long duration, long sessionStart, String records) {
                System.out.println("onActivityTime " + duration + " ms since " + sessionStart + ": " + records);
            }

            public void onSessionReport(long duration, boolean isMobile, boolean hasSms) {
                System.out.println("onSessionReport " + duration + " ms, mobile " + isMobile + ", sms " + hasSms);
            }
        };
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start().resume();
        for (int tick = 0; tick < 2; tick++) {
            // Each pass sleeps for real time and then advances the paused main looper by the same
            // amount, so both wall-clock durations and delayed messages move by 500 ms.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Thread.sleep(200);
        // The 200 ms sleep before the teardown leaves a short stretch after the last tick for the
        // pause to measure.
        activity.pause().stop().destroy();
    }
}
