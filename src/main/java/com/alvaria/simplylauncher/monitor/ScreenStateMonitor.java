/*
 * Registers one BroadcastReceiver for screen-off and screen-on broadcasts on the given context in
 * start(), removes it in stop(), and forwards each broadcast to the current listener. The receiver
 * reads the listener field on every broadcast, so the listener can be set or swapped at any time.
 */
package com.alvaria.simplylauncher.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen goes off or on, between start() and stop().
 */
public class ScreenStateMonitor {
    private final Context context;
    private ScreenStateListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before setListener, or after the listener was set to null,
            // is dropped.
            if (listener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            }
        }
    };

    public ScreenStateMonitor(Context context) {
        this.context = context;
    }

    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }
}
