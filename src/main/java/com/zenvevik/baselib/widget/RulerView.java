/*
 * Keeps the marker as a position from 0 to 1 along the width and maps it to a value in min..max on
 * demand. A touch computes a value from x; setValue stores it through setSelectedIndex and then
 * notifies the listener, while setSelectedIndex alone only stores and redraws. onDraw draws 21
 * ticks, with every fifth one longer, and a 4 px marker at the position.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler for exposure: ticks across the width and a marker at the value (0..1). Touch
 * moves the marker and tells the listener. setMinValue/setMaxValue give the ruler a
 * range other than 0..1 (values and the listener are then in that range); setSelectedIndex moves
 * the marker to a value without telling the listener.
 */
public class RulerView extends View {
    public interface OnValueChangeListener {
        void onValueChange(RulerView rulerView, float value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangeListener listener;
    /**
     * Starts mid-bar, so the marker sits at the centre until a value is set.
     */
    private float position = 0.5f;
    private float min = 0f, max = 1f;

    public RulerView(Context context) {
        super(context);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Computed from position on each call, so changing min or max later changes the reported value
     * without moving the marker.
     */
    private float getValue() {
        return min + position * (max - min);
    }

    private void setValue(float value) {
        setSelectedIndex(value);
        if (listener != null) {
            listener.onValueChange(this, getValue());
        }
    }

    public void setMinValue(float min) {
        this.min = min;
        invalidate();
    }

    public void setMaxValue(float max) {
        this.max = max;
        invalidate();
    }

    public void setSelectedIndex(float value) {
        // Clamps the position to 0..1. With min 0 and max 10, a value of 2.5 gives position 0.25;
        // an empty or reversed range puts the marker at the left end.
        this.position = max > min ? Math.max(0f, Math.min(1f, (value - min) / (max - min))) : 0f;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            setValue(min + event.getX() / getWidth() * (max - min));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setColor(Color.WHITE);
        for (int i = 0; i <= 20; i++) {
            float x = w * i / 20f;
            canvas.drawLine(x, h * (i % 5 == 0 ? 0.3f : 0.5f), x, h, paint);
        }
        paint.setColor(Color.YELLOW);
        canvas.drawRect(w * position - 2, 0, w * position + 2, h, paint);
    }
}
