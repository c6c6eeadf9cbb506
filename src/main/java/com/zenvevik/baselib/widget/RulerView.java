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
 * or setValue moves the marker and tells the listener.
 */
public class RulerView extends View {
    public interface OnValueChangeListener {
        void onValueChange(RulerView rulerView, float value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangeListener listener;
    private float value = 0.5f;

    public RulerView(Context context) {
        super(context);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(1f, value));
        invalidate();
        if (listener != null) {
            listener.onValueChange(this, this.value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            setValue(event.getX() / getWidth());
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
        canvas.drawRect(w * value - 2, 0, w * value + 2, h, paint);
    }
}
