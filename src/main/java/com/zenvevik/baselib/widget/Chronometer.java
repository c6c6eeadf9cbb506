/*
 * A TextView that shows the whole minutes and seconds elapsed since base and is refreshed by a
 * runnable that reposts itself. startTimer and stopTimer switch running and clear any queued tick,
 * and setBase redraws at once. The shown time is always computed from elapsedRealtime, never
 * counted up.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Recording clock: shows mm:ss since the base time and ticks once a second while started.
 * getTimeElapsed() is the milliseconds since the base, also while the view is hidden.
 */
public class Chronometer extends AppCompatTextView {
    private long base = SystemClock.elapsedRealtime();
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (running) {
                // The tick reposts only while running, so stopTimer ends the loop even if a tick
                // is already executing.
                postDelayed(this, 1000);
            }
        }
    };

    public Chronometer(Context context) {
        super(context);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBase(long base) {
        this.base = base;
        update();
    }

    public void startTimer() {
        running = true;
        // Removing the queued tick first keeps a second startTimer from leaving two tick loops
        // running.
        removeCallbacks(tick);
        post(tick);
    }

    public void stopTimer() {
        running = false;
        removeCallbacks(tick);
    }

    public long getTimeElapsed() {
        return SystemClock.elapsedRealtime() - base;
    }

    private void update() {
        long seconds = getTimeElapsed() / 1000;
        // Minutes do not wrap at the hour: 3725 s shows as 62:05.
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
