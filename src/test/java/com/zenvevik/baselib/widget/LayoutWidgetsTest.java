package com.zenvevik.baselib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gestureViewSnapsToTheNearerEndOnRelease() {
        GestureView view = new GestureView(context, Robolectric.buildAttributeSet().build());
        view.addView(new View(context), new ViewGroup.LayoutParams(300, 50));
        view.addView(new View(context), new ViewGroup.LayoutParams(200, 50));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.scrollTo(120, 0);
        release(view);
        assertEquals(200, view.getScrollX());
        view.scrollTo(100, 0);
        release(view);
        assertEquals(0, view.getScrollX());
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
        activity.setContentView(pager, new ViewGroup.LayoutParams(100, 200));
        ShadowLooper.idleMainLooper();
        View second = pages.get(1);
        // The next page sits one page below, with the pager's horizontal offset cancelled.
        assertEquals(200f, second.getTranslationY(), 0.01f);
        assertEquals(-100f, second.getTranslationX(), 0.01f);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 60, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertEquals(30f, down.getX(), 0.01f);
        pager.setScrollable(true);
        assertTrue(pager.onInterceptTouchEvent(down));
    }

    private static void release(View view) {
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        view.onTouchEvent(up);
        up.recycle();
    }
}
