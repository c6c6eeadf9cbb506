/*
 * Drives one VideoTrimView through measure, layout and synthetic touches, and checks the trim
 * range, the playhead and the seek callbacks it reports. The duration and the minimum clip are
 * set, and the view is laid out at 1008 px, before any touch, because touch positions are read
 * against that width. Each step starts from the state the steps before it left.
 */
package com.zenvevik.baselib.widget.trimview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimViewTest {

    @Test
    public void dragsReportTheTrimRangeAndPlayhead() {
        // mdpi: 8 px handles, so a 1008 px view maps 1000 px of timeline onto the duration.
        VideoTrimView view = new VideoTrimView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setDuration(10_000);
        view.setMinClipDuration(1_000);
        List<String> seeks = new ArrayList<>();
        // Each seek is logged as its progress, with " user" added when fromUser is true, so the
        // list keeps both the value and its origin in order.
        view.setOnSeekListener((progress, fromUser) -> seeks.add(progress + (fromUser ? " user" : "")));
        view.measure(View.MeasureSpec.makeMeasureSpec(1008, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1008, 60);
        assertEquals(0, view.getTrimBegin());
        assertEquals(10_000, view.getTrimEnd());

        // At 10 ms per px, moving the begin handle to 254 and the end handle from 1004 to 754
        // gives a quarter and three quarters of the 10,000 ms duration.
        touch(view, MotionEvent.ACTION_DOWN, 2);
        touch(view, MotionEvent.ACTION_MOVE, 254);
        touch(view, MotionEvent.ACTION_UP, 254);
        touch(view, MotionEvent.ACTION_DOWN, 1004);
        touch(view, MotionEvent.ACTION_MOVE, 754);
        touch(view, MotionEvent.ACTION_UP, 754);
        assertEquals(2_500, view.getTrimBegin());
        assertEquals(7_500, view.getTrimEnd());
        // The playhead is dragged inside the range and stops at its end.
        touch(view, MotionEvent.ACTION_DOWN, 500);
        // 900 px would be about 9,000 ms, but the playhead is held at the 7,500 ms end of the
        // range.
        touch(view, MotionEvent.ACTION_MOVE, 900);
        assertEquals(7_500, view.getProgress());
        assertEquals("[0, 2500 user, 7500 user, 7500 user]", seeks.toString());

        // Limits: the begin handle keeps the minimum clip before the end; a negative end is the
        // whole video; a touch outside handles and range moves nothing.
        view.setTrimBegin(9_000);
        // A begin of 9,000 is pulled back to 1,000 ms, the minimum clip, before the 7,500 end,
        // which gives 6,500.
        assertEquals(6_500, view.getTrimBegin());
        view.setTrimEnd(-1);
        assertEquals(10_000, view.getTrimEnd());
        // Ends the playhead gesture that was left open above, so the next DOWN starts a new one.
        touch(view, MotionEvent.ACTION_UP, 0);
        // 100 px lies left of the begin handle, which now sits near 650 px, so it hits neither a
        // handle nor the range.
        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 600);
        assertEquals(6_500, view.getTrimBegin());

        // A progress set reads back the same, also after the view is laid out again away from
        // its parent's corner, where the gray overlay still spans the view.
        view.setProgress(7_000);
        assertEquals(7_000, view.getProgress());
        view.layout(100, 0, 1108, 60);
        assertEquals(7_000, view.getProgress());
        View overlay = view.findViewById(unnamed.R.id.grayoverlay);
        // The overlay's bounds are in the trim view's own coordinates, so they stay 0 to 1008
        // after the view is shifted 100 px.
        assertEquals(0, overlay.getLeft());
        assertEquals(1008, overlay.getRight());
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 30, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
