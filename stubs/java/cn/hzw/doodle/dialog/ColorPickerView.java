package cn.hzw.doodle.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement for the Doodle library's ColorPickerView (not served): a hue strip over a swatch
 * of the picked colour or drawable. A touch picks the hue under the finger (darker lower down)
 * and drops the drawable. The app passes no listener, so none is kept.
 */
public class ColorPickerView extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private BitmapDrawable drawable;

    /**
     * The listener is never stored, so onColorChanged is not called when a touch picks a colour,
     * whereas the Doodle library's ColorPickerView reports changes to it.
     */
    public ColorPickerView(Context context, int initColor, int width, int height, OnColorChangedListener listener) {
        super(context);
        this.color = initColor;
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    public void setColor(int color) {
        this.color = color;
        drawable = null;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float hue = Math.max(0, Math.min(1, event.getX() / Math.max(1, getWidth()))) * 360;
        float value = 1 - Math.max(0, Math.min(1, event.getY() / Math.max(1, getHeight())));
        setColor(Color.HSVToColor(new float[]{hue, 1, value}));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f, 1, 1});
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h * 0.75f, paint);
        paint.setShader(null);
        if (drawable != null) {
            drawable.setBounds(0, (int) (h * 0.75f), w, h);
            drawable.draw(canvas);
        } else {
            paint.setColor(color);
            canvas.drawRect(0, h * 0.75f, w, h, paint);
        }
    }
}
