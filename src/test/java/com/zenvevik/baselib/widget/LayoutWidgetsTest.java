/*
 * Tests the shared custom views one behaviour each, mostly without an activity: views are measured
 * by hand, touched with synthetic MotionEvents, or drawn into bitmaps. NATIVE graphics mode makes
 * drawing real. Comparing two bitmaps with sameAs therefore shows whether different settings or
 * orders produce the same pixels. touch() builds events whose time is an offset from now, so a
 * series of calls carries real timing. release() sends a bare ACTION_UP straight to onTouchEvent.
 */
package com.zenvevik.baselib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.zenvevik.record.widget.MyTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gestureViewSnapsToTheNearerEndOnRelease() {
        GestureView view = new GestureView(context, Robolectric.buildAttributeSet().build());
        view.addView(new View(context), new ViewGroup.LayoutParams(300, 50));
        view.addView(new View(context), new ViewGroup.LayoutParams(200, 50));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        // The children total 500 px in a 300 px view, so scrolling runs from 0 to 200. From 120,
        // past half of 200, release snaps to 200. From 100, exactly half, it snaps back to 0.
        view.scrollTo(120, 0);
        release(view);
        assertEquals(200, view.getScrollX());
        view.scrollTo(100, 0);
        release(view);
        assertEquals(0, view.getScrollX());
        // A drag to the left opens by its length; a quick flick to the left opens fully.
        List<Integer> slides = new ArrayList<>();
        view.setSlideListener(slides::add);
        // Dragging from x 250 to x 150 scrolls by the 100 px dragged.
        touch(view, MotionEvent.ACTION_DOWN, 0, 250, 25);
        touch(view, MotionEvent.ACTION_MOVE, 100, 150, 25);
        assertEquals(100, view.getScrollX());
        // The last moves are quick, so the lift opens fully to 200, and the listener gets a single
        // call, with 0.
        touch(view, MotionEvent.ACTION_MOVE, 110, 140, 25);
        touch(view, MotionEvent.ACTION_UP, 120, 130, 25);
        assertEquals(200, view.getScrollX());
        assertEquals("[0]", slides.toString());
    }

    @Test
    public void textureViewWithoutAVideoSizeKeepsAPlainTransform() {
        // No video size is set, so the measured 300 × 200 gives an identity transform.
        MyTextureView view = new MyTextureView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertTrue(view.getTransform(new Matrix()).isIdentity());
    }

    @Test
    public void windowInsetsReachEveryChild() {
        WindowInsetsFrameLayout layout = new WindowInsetsFrameLayout(context);
        List<WindowInsets> seen = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View child = new View(context);
            child.setOnApplyWindowInsetsListener((v, insets) -> {
                seen.add(insets);
                return insets.consumeSystemWindowInsets();
            });
            layout.addView(child);
        }
        // Each child consumes the insets it gets, yet the second child still receives the
        // original, and the layout returns it unchanged.
        WindowInsets insets = new WindowInsets.Builder().build();
        assertEquals(insets, layout.dispatchApplyWindowInsets(insets));
        assertEquals(2, seen.size());
        assertEquals(insets, seen.get(1));
    }

    @Test
    public void verticalPagerSlidesPagesUpAndInterceptsWhenScrollable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalViewPager pager = new VerticalViewPager(activity);
        List<View> pages = new ArrayList<>();
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(context);
                pages.add(page);
                container.addView(page);
                return page;
            }
        });
        // Pages are 100 × 200, so the next page sits 200 below and its X translation is -100.
        activity.setContentView(pager, new ViewGroup.LayoutParams(100, 200));
        ShadowLooper.idleMainLooper();
        View second = pages.get(1);
        // The next page sits one page below, with the pager's horizontal offset cancelled.
        assertEquals(200f, second.getTranslationY(), 0.01f);
        assertEquals(-100f, second.getTranslationX(), 0.01f);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 60, 0);
        // Not scrollable: the down is not intercepted, and the event's x is still 30 afterward.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertEquals(30f, down.getX(), 0.01f);
        pager.setScrollable(true);
        // The same down is intercepted once setScrollable(true) is set.
        assertTrue(pager.onInterceptTouchEvent(down));
        // A quick upward drag turns to the next page.
        for (int i = 0; i <= 8; i++) {
            // Nine events 10 ms apart at x 30, moving y from 180 to 20 in 20 px steps.
            touch(pager, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, i * 10, 30, 180 - i * 20);
        }
        // Lifts at y 0 after 90 ms. The one-second idle lets the page settle.
        touch(pager, MotionEvent.ACTION_UP, 90, 30, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void drawingsSitInsideTheirViewAndFollowTheirSettings() {
        // A ring laid out away from its parent's corner draws as one at the corner.
        assertTrue(drawn(new CircleProgressBar(context), 50, 50).sameAs(drawn(new CircleProgressBar(context), 0, 0)));
        // A new range, set after the first draw, shows its labels as on a dial drawn with it.
        OvalScaleView dial = new OvalScaleView(context);
        // Drawn once with the default range before setRange, so the comparison shows whether the
        // new range replaces what the first draw set up.
        drawn(dial, 0, 0);
        dial.setRange(100, 3450, 100);
        OvalScaleView fresh = new OvalScaleView(context);
        fresh.setRange(100, 3450, 100);
        assertTrue(drawn(dial, 0, 0).sameAs(drawn(fresh, 0, 0)));
        // An animated value asked for before the first draw turns the dial there.
        OvalScaleView animated = new OvalScaleView(context);
        // Asked for before the view is ever drawn. A second of looper time lets the animation
        // finish.
        animated.setScaleAnimated(50, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        OvalScaleView set = new OvalScaleView(context);
        set.setCurrentScale(50);
        assertTrue(drawn(animated, 0, 0).sameAs(drawn(set, 0, 0)));
        // A sweep set after the progress places the thumb as one set before it.
        SeekArc arc = new SeekArc(context);
        // Both arcs are drawn once first. One then sets progress before sweep, the other sweep
        // before progress.
        drawn(arc, 0, 0);
        arc.setProgress(100);
        arc.setSweepAngle(90);
        SeekArc sweptFirst = new SeekArc(context);
        sweptFirst.setSweepAngle(90);
        drawn(sweptFirst, 0, 0);
        sweptFirst.setProgress(100);
        assertTrue(drawn(arc, 0, 0).sameAs(drawn(sweptFirst, 0, 0)));
    }

    @Test
    public void seekArcStopsTrackingWhereverTheFingerLifts() {
        SeekArc arc = new SeekArc(context);
        new FrameLayout(context).addView(arc);
        drawn(arc, 0, 0);
        List<String> calls = new ArrayList<>();
        arc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            public void onProgressChanged(SeekArc seekArc, int progress) { }
            public void onStartTrackingTouch(SeekArc seekArc) { calls.add("start"); }
            public void onStopTrackingTouch(SeekArc seekArc) { calls.add("stop"); }
        });
        // The down at (100, 80), in the lower part of the 100 px square, starts tracking.
        touch(arc, MotionEvent.ACTION_DOWN, 0, 100, 80);
        assertTrue(arc.isPressed());
        // Lifted in the view's upper half, which the band leaves out.
        touch(arc, MotionEvent.ACTION_UP, 100, 100, 20);
        assertEquals("[start, stop]", calls.toString());
        assertFalse(arc.isPressed());
    }

    @Test
    public void verticalSeekBarInAScrollingContainerWaitsForTheTouchSlop() {
        VerticalSeekBar bar = new VerticalSeekBar(context, Robolectric.buildAttributeSet().build());
        bar.setInScrollingContainer(true);
        drawn(bar, 0, 0);
        touch(bar, MotionEvent.ACTION_DOWN, 0, 10, 100);
        // A 2 px move in 10 ms stays under the slop, so the bar is not pressed yet.
        touch(bar, MotionEvent.ACTION_MOVE, 10, 10, 102);
        assertFalse(bar.isPressed());
    }

    @Test
    public void playButtonTappedBackDuringPlaybackHidesAgain() {
        TaroVideoPlayer player = new TaroVideoPlayer(context);
        View play = player.findViewById(R.id.play);
        // After 1.5 s of looper time, the play button has hidden itself.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, play.getVisibility());
        // Tapping the surface shows the button again, and another 1.5 s hides it once more.
        player.findViewById(R.id.surface_container).performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, play.getVisibility());
    }

    @Test
    public void tipDialogCancelsWithoutAListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // No listener is set, so the cancel click alone must remove the dialog.
        TipDialog dialog = TipDialog.newInstance(0, "tip");
        dialog.show(activity.getSupportFragmentManager());
        // Idles so the show transaction commits and getView has a view.
        ShadowLooper.idleMainLooper();
        dialog.getView().findViewById(R.id.tv_canncel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    /** The view measured and laid out 100 px square at (left, top), drawn into a bitmap. */
    private static Bitmap drawn(View view, int left, int top) {
        // Always a 100 px square whatever left and top are. The canvas starts at the view's own
        // origin, so views laid out at different positions give comparable bitmaps.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(left, top, left + 100, top + 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, long time, float x, float y) {
        long start = SystemClock.uptimeMillis();
        // Down time is now and event time is now plus time, so calls spaced by time give a
        // sequence a velocity tracker can read.
        MotionEvent event = MotionEvent.obtain(start, start + time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void release(View view) {
        // Time 0 and position (10, 10) every time. The snap these tests check depends on the
        // scroll set before the release.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        view.onTouchEvent(up);
        up.recycle();
    }
}
