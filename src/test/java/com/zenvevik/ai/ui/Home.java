/*
 * Tracks every home screen a test starts, so that close(), called from @After, can cancel each
 * one's pollTimer together and then forget them all.
 */
package com.zenvevik.ai.ui;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Starts the home screen for a test. Its guide-pulse timer thread keeps posting to the main
 * looper until onDestroy, which would reach the next test, so close() stops it.
 */
public final class Home {
    private static final List<MainActivity> started = new ArrayList<>();

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(activity);
        return activity;
    }

    public static void close() {
        for (MainActivity activity : started) {
            // Read by reflection. A screen that has no timer yet has null here and is skipped.
            Timer timer = ReflectionHelpers.getField(activity, "pollTimer");
            if (timer != null) timer.cancel();
        }
        // Cleared so that the next test does not cancel these timers again.
        started.clear();
    }
}
