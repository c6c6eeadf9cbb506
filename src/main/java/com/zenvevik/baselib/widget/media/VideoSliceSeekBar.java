/*
 * Holds the two handles as percents and turns each touch x into a percent of the width.
 * ACTION_DOWN picks the nearer handle, and MOVE and UP move that handle while keeping minDiff from
 * the other. Both registered listeners hear every move, and UP also clears the drag and ends the
 * seek. onDraw dims the parts outside the range, draws 8 px handles at its edges and, when
 * enabled, a 4 px play mark.
 */
package com.zenvevik.baselib.widget.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim bar over the thumbnail strip: two handles whose positions are percents (0-100) of the
 * video, kept at least progressMinDiff apart, and an optional play mark. Dragging a handle reports
 * onSeekStart, then onSeekBarValueChanged(left, right, 0 for the left handle or 1 for the right),
 * then onSeekEnd.
 */
public class VideoSliceSeekBar extends View {
    public interface SeekBarChangeListener {
        void onSeekBarValueChanged(float left, float right, int status);

        void onSeekStart();

        void onSeekEnd();
    }

    public interface OnSliderChangeListener {
        void onRangeChanged(float left, float right, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * left and right are percents from 0 to 100 and cover the whole video until setRange or a drag
     * changes them; frameProgress is a fraction instead.
     */
    private float left = 0, right = 100, frameProgress;
    /**
     * draggedHandle is -1 between drags, 0 for the left handle and 1 for the right. minDiff is in
     * percents and starts at 0.
     */
    private int minDiff, draggedHandle = -1;
    private boolean showFrameProgress;
    private SeekBarChangeListener seekBarListener;
    private OnSliderChangeListener sliderListener;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressMinDiff(int percent) {
        minDiff = percent;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    /**
     * An overload by parameter type: this listener is kept alongside the other one, not in place
     * of it.
     */
    public void setSeekBarChangeListener(OnSliderChangeListener listener) {
        sliderListener = listener;
    }

    /** The bar works in percents of the video, so its length is not needed. */
    public void setDuration(long durationMs) {
    }

    public void setRange(int left, int right) {
        this.left = left;
        this.right = right;
        invalidate();
    }

    public void showFrameProgress(boolean show) {
        showFrameProgress = show;
        invalidate();
    }

    /** Play mark, as a fraction (0-1) of the video. */
    public void setFrameProgress(float progress) {
        frameProgress = progress;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Math.max(1, width) keeps a view that has not been laid out from dividing by zero. On a
        // 400 px bar, a touch at x=100 gives 25.
        float percent = Math.max(0, Math.min(100, event.getX() * 100f / Math.max(1, getWidth())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tie goes to the left handle. With both handles at 50, a touch at 60 still
                // takes the left one.
                draggedHandle = Math.abs(percent - left) <= Math.abs(percent - right) ? 0 : 1;
                if (seekBarListener != null) seekBarListener.onSeekStart();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each handle is clamped against the other: with right at 70 and minDiff 10,
                // dragging the left handle to 85 leaves it at 60.
                if (draggedHandle == 0) left = Math.min(percent, right - minDiff);
                else if (draggedHandle == 1) right = Math.max(percent, left + minDiff);
                if (draggedHandle >= 0) {
                    if (seekBarListener != null) seekBarListener.onSeekBarValueChanged(left, right, draggedHandle);
                    if (sliderListener != null) sliderListener.onRangeChanged(left, right, draggedHandle);
                }
                // UP both applies the last position and ends the drag, so the listeners get a
                // final value before onSeekEnd.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    draggedHandle = -1;
                    if (seekBarListener != null) seekBarListener.onSeekEnd();
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), l = w * left / 100, r = w * right / 100;
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, l, h, paint);
        canvas.drawRect(r, 0, w, h, paint);
        paint.setColor(0xFFFFC107);
        canvas.drawRect(l, 0, l + 8, h, paint);
        canvas.drawRect(r - 8, 0, r, h, paint);
        if (showFrameProgress) {
            paint.setColor(0xFFFFFFFF);
            // frameProgress is scaled by the width directly, while the handles divide their
            // percents by 100.
            canvas.drawRect(w * frameProgress - 2, 0, w * frameProgress + 2, h, paint);
        }
    }
}
