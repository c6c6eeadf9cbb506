package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrushColor;
import unnamed.DoodleBrush;
import unnamed.DoodleTouchHandler;
import unnamed.FrameCallback;

/**
 * Replacement for the Doodle library's DoodleView as the mask editor used it (the library is not
 * served): shows a frame's cutout with its mask in red on top; strokes paint the mask (a
 * transparent colour erases), with undo, redo and zoom. save() writes the edited mask back into
 * the mask bitmap it was given and hands it to FrameCallback.onBitmapReady.
 */
public class MaskDoodleView extends View implements DoodleBrush {
    private static final float MIN_SCALE = 0.5f, MAX_SCALE = 4f;

    private static class Stroke {
        final Path path = new Path();
        int color;
        float size;
    }

    private final Bitmap mask, cutout;
    private final FrameCallback callback;
    private final Bitmap edited;
    private final List<Stroke> strokes = new ArrayList<>(), undone = new ArrayList<>();
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Stroke current;
    private DoodleTouchHandler touchDetector;
    private boolean drawableOutside, ready;
    private int color = Color.RED;
    private float size = 20, baseScale = 1, scale = 1, offsetX, offsetY;

    public MaskDoodleView(Context context, Bitmap mask, Bitmap cutout, FrameCallback callback) {
        super(context);
        this.mask = mask;
        this.cutout = cutout;
        this.callback = callback;
        edited = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        overlayPaint.setAlpha(128);
        render();
    }

    private void render() {
        edited.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(edited);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawBitmap(mask.extractAlpha(), 0, 0, red);
        for (Stroke stroke : strokes) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(stroke.size);
            paint.setColor(stroke.color == Color.TRANSPARENT ? Color.BLACK : stroke.color);
            if (stroke.color == Color.TRANSPARENT) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(stroke.path, paint);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        baseScale = Math.min(w / (float) mask.getWidth(), h / (float) mask.getHeight());
        scale = 1;
        offsetX = (w - mask.getWidth() * baseScale) / 2;
        offsetY = (h - mask.getHeight() * baseScale) / 2;
        if (!ready && w > 0 && h > 0) {
            ready = true;
            callback.onStart(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(baseScale * scale, baseScale * scale);
        if (!drawableOutside) canvas.clipRect(0, 0, mask.getWidth(), mask.getHeight());
        if (cutout != null) canvas.drawBitmap(cutout, null, new android.graphics.Rect(0, 0, mask.getWidth(), mask.getHeight()), null);
        canvas.drawBitmap(edited, 0, 0, overlayPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDetector != null ? touchDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    public void setDefaultTouchDetector(DoodleTouchHandler detector) {
        touchDetector = detector;
    }

    public void setIsDrawableOutside(boolean outside) {
        drawableOutside = outside;
    }

    public void setColor(BrushColor brushColor) {
        color = brushColor.getColor();
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public float getSize() {
        return size;
    }

    public void beginStroke(float x, float y) {
        current = new Stroke();
        current.color = color;
        current.size = Math.max(1, size / (baseScale * scale));
        current.path.moveTo(x, y);
        current.path.lineTo(x + 0.1f, y);
        strokes.add(current);
        render();
    }

    public void continueStroke(float x, float y) {
        if (current == null) return;
        current.path.lineTo(x, y);
        render();
    }

    /** Returns whether a stroke was made. */
    public boolean endStroke() {
        if (current == null) return false;
        current = null;
        undone.clear();
        return true;
    }

    public void undo() {
        if (!canUndo()) return;
        undone.add(strokes.remove(strokes.size() - 1));
        render();
    }

    public void redo() {
        if (!canRedo()) return;
        strokes.add(undone.remove(undone.size() - 1));
        render();
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void save() {
        Bitmap result = mask;
        if (!mask.isMutable()) result = mask.copy(Bitmap.Config.ALPHA_8, true);
        result.eraseColor(Color.TRANSPARENT);
        new Canvas(result).drawBitmap(edited, 0, 0, null);
        callback.onBitmapReady(this, result, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean canZoomIn() {
        return scale < MAX_SCALE;
    }

    public boolean canZoomOut() {
        return scale > MIN_SCALE;
    }

    public float getDoodleScale() {
        return scale;
    }

    /** Scales the doodle, keeping the bitmap point (pivotX, pivotY) where it is on screen. */
    public void setDoodleScale(float newScale, float pivotX, float pivotY) {
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        float screenX = pivotX * baseScale * scale + offsetX, screenY = pivotY * baseScale * scale + offsetY;
        scale = newScale;
        offsetX = screenX - pivotX * baseScale * scale;
        offsetY = screenY - pivotY * baseScale * scale;
        invalidate();
    }

    /** The bitmap x under the screen x. */
    public float toX(float x) {
        return (x - offsetX) / (baseScale * scale);
    }

    /** The bitmap y under the screen y. */
    public float toY(float y) {
        return (y - offsetY) / (baseScale * scale);
    }
}
