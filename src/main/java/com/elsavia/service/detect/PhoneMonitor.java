/*
 * Reports one session on demand. start reads the active network and the telephony service right
 * away and calls the listener once, on the calling thread, with the milliseconds since
 * sessionStart. Nothing but the context is kept between calls.
 */
package com.elsavia.service.detect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Reports the time since the session start, whether the active network is mobile and whether the device can send SMS. */
public class PhoneMonitor {
    public interface ResultListener {
        void onSessionReport(long duration, boolean isMobile, boolean hasSms);
    }

    private final Context context;

    public PhoneMonitor(Context context) {
        this.context = context;
    }

    public void start(long sessionStart, ResultListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service and a missing active network both count as not mobile.
        boolean isMobile = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as no SMS.
        boolean hasSms = tm != null && tm.isSmsCapable();
        listener.onSessionReport(System.currentTimeMillis() - sessionStart, isMobile, hasSms);
    }
}
