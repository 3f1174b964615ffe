/*
 * Runs a repeating tick on a looper: each message 1 calls the listener and, while running is true,
 * sends the next message 1 after interval ms. Setting running alone starts nothing until a first
 * message 1 is sent. stop clears running and any queued tick, so the chain ends.
 */
package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 is a tick; while running, each tick posts the next after interval. */
public class TimerHandler extends Handler {
    public interface TickListener {
        void onTick();
    }

    public volatile boolean running = false;
    public long interval = 30000L;
    private final TickListener listener;

    public TimerHandler(Looper looper, TickListener listener) {
        super(looper);
        this.listener = listener;
    }

    public void stop() {
        running = false;
        removeMessages(1);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // running is read after the listener returns, so calling stop from inside onTick ends
            // the chain.
            listener.onTick();
            if (running) {
                sendEmptyMessageDelayed(1, interval);
            }
        }
    }
}
