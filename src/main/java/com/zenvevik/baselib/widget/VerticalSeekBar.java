/*
 * Turns the stock horizontal SeekBar into a vertical one. It swaps width and height when measuring
 * and sizing, rotates the canvas before the base class draws, and maps touch Y to progress itself.
 * onTouchEvent decides when dragging starts and records it in the tracking flag. When
 * inScrollingContainer is set, a drag must first move past the touch slop so a scrolling parent
 * can still take the gesture. Every progress change re-runs onSizeChanged with the current size,
 * so the base class works against the swapped dimensions.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    private int touchSlop;
    private boolean inScrollingContainer = false;
    private float touchDownY;
    private boolean tracking;
    /**
     * Added to the result only in the in-range branch of updateProgressFromTouch; it starts at 0
     * and nothing here changes it.
     */
    float progressOffset;


    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();  //get 当前屏幕滑动的最小距离
    }

    public VerticalSeekBar(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    /**
     * 设置是否位于滚动容器中
     *
     * @param inScrollingContainer
     */
    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The arguments reach the base class swapped, so it sizes its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // After measuring with swapped specs, the result is swapped back, so a bar measured at
        // 300x40 ends up 40 wide and 300 tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth()); //交换宽高，滚动条横着方向就变成竖直方向
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Together with the translate, this maps a base point (x, y) to screen (y, height - x).
        // The low end of the track, x = 0, lands on the bottom edge, so progress grows upward.
        c.rotate(-90);  //将坐标系逆时针旋转90度
        c.translate(-getHeight(), 0);  // 平移坐标系
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:   //按下
                if (isInScrollingContainer()) {   //位于滚动容器中
                    // Only the start Y is recorded here; tracking begins in ACTION_MOVE once the
                    // finger passes touchSlop.
                    touchDownY = event.getY();   //获取事件第一次按下的Y坐标
                } else {
                    setPressed(true);  //滑动条选中状态
                    invalidate();   //重新绘制调用ondraw函数
                    startTracking(); // 开始跟踪触摸
                    updateProgressFromTouch(event);
                    disallowParentIntercept();   //不允许父容器截断触摸事件
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromTouch(event);
                } else {
                    float y = event.getY();
                    // For example, with a slop of 16 px a drag from y 200 to 210 is ignored, while
                    // a drag from 200 to 220 starts tracking.
                    if (Math.abs(y - touchDownY) > touchSlop) {
                        setPressed(true);
                        invalidate();  //重新绘制调用ondraw函数
                        startTracking();  // 开始跟踪触摸
                        updateProgressFromTouch(event);
                        disallowParentIntercept();   //不允许父容器截断触摸事件
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    updateProgressFromTouch(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    // A tap without a drag still sets progress once, because tracking is switched
                    // on just for this update.
                    startTracking();
                    updateProgressFromTouch(event);
                    stopTracking();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * Maps touch Y linearly onto 0..max inside the padded range, with the top padding edge at max.
     * For example, height 200 with paddings of 10 and 10 gives a range of 180; a touch at y 100
     * yields (180 - 100 + 10) / 180 = 0.5, so with max 100 the progress becomes 50 plus
     * progressOffset. Below the bottom padding the result is 0; above the top padding it is max.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        int height = getHeight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        float scale;
        float progress = 0;
        int range = height - top - bottom;
        //event.getY()表示手指当前触摸的Y坐标
        int touchY = (int) event.getY();
        // 如果触摸的Y坐标大于当前组件的底边，则将progress设为0
        if (touchY > height - bottom) {
            scale = 0.0f;
        } else if (touchY < top) {
            // 如果触摸的Y坐标小于当前组件的顶边，则将progress设为Max
            scale = 0.0f;
            progress = 1.0f;
        } else {  // 否则计算时候设置进度
            scale = progressOffset;
            progress = (float) (range - touchY + top) / range;
        }
        setProgress((int) (scale + progress * getMax()));

    }

    void startTracking() {
        tracking = true;
    }


    /**
     * 停止拖动
     */
    void stopTracking() {
        tracking = false;
    }

    /**
     * Does not allow the parent to intercept touch events.
     */
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Used by both the touch path and outside callers; each change re-runs the base size handling
     * with the swapped dimensions.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
