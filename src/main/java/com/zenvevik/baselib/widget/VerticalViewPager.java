/*
 * Makes ViewPager page vertically. swapXY remaps each touch so a vertical drag reaches the base
 * class as a horizontal one. SlidePageTransformer cancels each page's horizontal offset and moves
 * the page vertically instead.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pages vertically. The transformer cancels the horizontal slide, and touch coordinates are
 * swapped for the base class's intercept check and drag.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(@NonNull Context context) {
        super(context);
        setupPager();
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupPager();
    }


    /**
     * When true, onInterceptTouchEvent claims every touch sequence for the pager, whatever the
     * base class decides.
     */
    private boolean scrollable = false;


    private void setupPager() {
        setPageTransformer(true, new SlidePageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER); // 避免滑动到边界的时候的光影效果
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    private MotionEvent swapXY(MotionEvent ev) {

        float width = getWidth();
        float height = getHeight();

        // Scaling keeps the point at the same relative place: on a 1080x1920 view, (0, 1920)
        // becomes (1080, 0). Applying the swap twice returns the original point.
        float x = ev.getY() / height * width;
        float y = ev.getX() / width * height;
        ev.setLocation(x, y);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back so that, when the pager does not intercept, children receive the event in
        // their own coordinates.
        swapXY(ev);
        return scrollable || intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    class SlidePageTransformer implements PageTransformer {

        private SlidePageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {

            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);

                // The negative X shift cancels the page's horizontal slot offset; at position 0.5
                // a page moves left by half its width and down by half its height.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(view.getHeight() * position);
            } else {
                view.setAlpha(0);
            }
        }
    }

}
