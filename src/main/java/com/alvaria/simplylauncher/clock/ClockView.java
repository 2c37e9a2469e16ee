/*
 * Shows the current time as text, updating once per second while the view is attached to a window.
 * On attach it builds a Handler and a self-rescheduling Runnable and runs it at once. Each tick
 * reads the time-format preference again, so a change takes effect at the next tick. On detach the
 * flag is set and the pending tick is removed.
 */
package com.alvaria.simplylauncher.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;

import androidx.appcompat.widget.AppCompatTextView;

import com.alvaria.simplylauncher.LauncherSettings;

import java.util.Calendar;

public class ClockView extends AppCompatTextView {
    SharedPreferences prefs;
    Calendar calendar;
    private Handler handler;
    String timeFormat;
    private Runnable tickRunnable;
    private boolean detached = false;

    public ClockView(Context context, SharedPreferences prefs) {
        super(context);

        this.prefs = prefs;

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    protected  void onAttachedToWindow(){
        detached = false;
        super.onAttachedToWindow();
        // The Handler is created on the thread that attaches the view, and the ticks are posted to
        // it.
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops a tick that is already queued from updating the text or scheduling another
                // one after detach.
                if (detached) {
                    return;
                }
                String prefsTimeFormat = prefs.getString(LauncherSettings.timeFormatKey, "12_HOUR");

                // Any value other than "24_HOUR", including the default, gives 12-hour format with
                // AM/PM.
                if ("24_HOUR".equals(prefsTimeFormat)) {
                    timeFormat = "HH : mm";
                } else {
                    timeFormat = "hh : mm aa";
                }

                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(timeFormat, calendar));
                invalidate();
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime, for example now 12345 gives 13000;
                // postAtTime uses the same uptime clock.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(tickRunnable, next);
            }
        };
        // Running once right away shows the time immediately instead of after the first second.
        tickRunnable.run();
    }

    @Override
    protected  void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        detached = true;
        // Removes the pending tick so the Runnable does not keep rescheduling while the view is
        // detached.
        handler.removeCallbacks(tickRunnable);
    }

}
