package com.zenvevik.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * This is a class that functions much like a SeekBar but
 * follows a circle path instead of a straight line.
 */
public class SeekArc extends View {
    /**
     * Works like a SeekBar along a circular arc. The arc is drawn in an offscreen layer, and a
     * transparent hole is cut where the thumb sits, with a small ring left inside it.
     */
    private static final String TAG = "SeekArc";
    /**
     * progressFromAngle returns this for an angle outside the arc. updateProgress drops it, so the
     * stored progress stays unchanged.
     */
    private static int invalidValue = -1;  // negative marker for a progress outside 0..max
    private final int baseAngle = -90;
    private int max = 100;
    private int minProgress = 0;
    private int progress = 0;
    private int progressWidth = 8;
    private int arcWidth = 4;
    private int startAngle = 90;   // Offset of the start of the arc
    private int sweepAngle = 180; // Angle (degrees) to sweep, measured clockwise
    private int arcRotation = 90; // degrees to rotate drawing
    private boolean clockwise = true;
    private boolean enabled = true;
    private RectF arcBounds = new RectF();
    private Paint paint;
    private OnSeekArcChangeListener listener;
    private int radius = 0;
    private float progressSweepAngle = 0;
    private int thumbX; // x-coordinate of the thumb
    private int thumbY; // y-coordinate of thumb
    private int centerX;
    private int centerY;
    private double touchAngle; // the touch angle from 12 o'clock, clockwise
    private float touchX, touchY; // the touch coordinates

    public SeekArc(Context context) {
        super(context);
        init(context);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Initialize the control
     *
     * @param context
     */
    private void init(Context context) {
        float dpToPix = context.getResources().getDisplayMetrics().density;
        // The cast truncates. With density 3.0 the 8 dp default becomes 24 px.
        progressWidth = (int) (progressWidth * dpToPix); // convert dp to pix
        // These clamps only see the field defaults, since init runs before any setter.
        progress = progress > max ? max : progress;
        progress = progress < 0 ? 0 : progress;
        sweepAngle = sweepAngle > 360 ? 360 : sweepAngle;
        sweepAngle = sweepAngle < 0 ? 0 : sweepAngle;
        // Example: progress 25 of max 100 on a 180 degree sweep gives 45 degrees.
        progressSweepAngle = ((float) progress / max) * sweepAngle;
        // A start angle above 360 resets to 0 instead of clamping to 360.
        startAngle = startAngle > 360 ? 0 : startAngle;
        startAngle = startAngle < 0 ? 0 : startAngle;


        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        // The stroke ends up as arcWidth, used as raw pixels. progressWidth is density-scaled but
        // not applied to the paint.
        paint.setStrokeWidth(arcWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Canvas angles start at 3 o'clock and run clockwise. With the defaults, 90 - 90 + 90 =
        // 90, so the arc runs from 6 o'clock through 9 o'clock to 12.
        int arcStart = startAngle - 90 + arcRotation;
        int arcSweep = sweepAngle;


        PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        /** 渲染出圆形的遮罩  **/

        canvas.drawARGB(0, 0, 0, 0);
        // The CLEAR circles below must erase only the arc in this layer, not whatever is already
        // drawn beneath the view.
        final int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawArc(arcBounds, arcStart, arcSweep, false, paint);
        Paint circlePaint = new Paint();
        //抗锯齿
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        // Subtracting the offsets puts the thumb opposite the computed angle. At progress 0 the
        // angle is 270, so thumbY = -radius and the thumb lands at centerY + radius, the 6 o'clock
        // start of the arc.
        int thumbCenterX = centerX - thumbX;
        int thumbCenterY = centerY - thumbY;

        //绘制红色圆块
        //执行模式 PorterDuff.Mode.CLEAR：就是清除颜色
        circlePaint.setXfermode(mPorterDuffXfermode);

        circlePaint.setColor(0xFFFF0000);
        // Cuts a transparent gap of radius 40 px through the arc around the thumb. All three radii
        // are raw pixels.
        canvas.drawCircle(thumbCenterX, thumbCenterY, 40, circlePaint);

        //绘制另外一个圆形紫圈
        //模式 null：重置为空
        circlePaint.setXfermode(null);
        circlePaint.setColor(Color.parseColor("#a16bc4"));
        // Drawn with no xfermode, so it fills the cleared gap up to radius 30.
        canvas.drawCircle(thumbCenterX, thumbCenterY, 30, circlePaint);

        //去掉中间紫色部分
        circlePaint.setXfermode(mPorterDuffXfermode);
        // Clears the middle again, leaving a 10 px ring between radius 20 and 30.
        canvas.drawCircle(thumbCenterX, thumbCenterY, 20, circlePaint);

        //还原会之前的模式
        circlePaint.setXfermode(null);

        //还原之前的绘制
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.w("act_record_drawer", "onMeasure");
        // The arc bounds form a square whose side equals the enlarged width. Example: default
        // height 400 gives height 600, width 800, right 850, bounds (50, -200, 850, 600), radius
        // 400 and centre (450, 200). The top part lies above the view.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        height += 200;
        int width = height + 200;
        int right = width + 50;


        int arcDiameter = width;
        radius = arcDiameter / 2;

        int top = -200;
        arcBounds.set(50, top, right, height);  // 设置圆弧边界
        centerX = (right - 50) / 2 + 50;
        centerY = radius + top;

        // Same sum as updateThumbPosition. The int cast truncates the fractional sweep.
        int angle = (int) progressSweepAngle + startAngle + arcRotation + 90;
        thumbX = (int) (radius * Math.cos(Math.toRadians(angle)));
        thumbY = (int) (radius * Math.sin(Math.toRadians(angle)));

        // super.onMeasure sets the view's own size from the specs, so the enlarged numbers above
        // shape only the arc.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }

        // Interception stays blocked until the gesture ends with an UP or CANCEL.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                notifyStartTracking();
                updateFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                notifyStopTracking();
                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // touchX and touchY are recorded only on MOVE, and before the band check.
                touchX = event.getX();
                touchY = event.getY();

                if (isOutsideTrack(event)) {
                    return true;
                }

                updateFromTouch(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();

                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private boolean isOutsideTrack(MotionEvent event) {
        float y = event.getY();
        // The band depends on max. With max 100 a touch counts as outside above half the view
        // height. Example: height 400 and y 100 give 0.25. With max 1000 the band runs from 0.05
        // to 0.95 of the height.
        float value = y / (float) getHeight() * max / 100;
        return value < 0.5f || value > 9.5f;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    private void notifyStartTracking() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    private void notifyStopTracking() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    private void updateFromTouch(MotionEvent event) {
        // Within 30 px of the centre a small move swings the atan2 angle widely.
        if (isIgnoredTouch(event.getX(), event.getY())) {
            return;
        }
        setPressed(true);
        touchAngle = angleFromTouch(event.getX(), event.getY());
        int progress = progressFromAngle(touchAngle);
        applyProgress(progress);
        if (listener != null) {
            float y = event.getY();
            // The listener gets the touch y scaled to 0..max, not the arc progress. Example: y 300
            // of height 400 gives 75. It is sent even when applyProgress rejected the angle.
            float value = y / (float) getHeight() * (float) max;
            listener.onProgressChanged(this, (int) (value));
        }
    }

    /**
     * Check whether a touch should be ignored.
     *
     * @return True if the touch is closer than 30 px to the center.
     */
    private boolean isIgnoredTouch(float dx, float dy) {
        float distance = (float) Math.sqrt((dx - centerX) * (dx - centerX) + (dy - centerY) * (dy - centerY));
        boolean ignore = distance < 30;
        Log.w("act_record_drawer", "ignore = " + ignore);
        return ignore;
    }

    /*
     * Get the angle of the touchX/touchY coordinates.
     * The android system angle starts at 3 o'clock instead of 12 o'clock,
     * therefore the 90 degrees are added and the arcRotation is compensated.
     */
    private double angleFromTouch(float dx, float dy) {
        // For counter-clockwise arcs x is mirrored so the angle grows the other way. With the
        // defaults, a touch straight below the centre gives 90 - 90 = 0 degrees, a touch to the
        // left gives 90, and a touch straight above gives 180.
        double relX = clockwise ? dx - centerX : -(dx - centerX);
        // Calculate the angle between the center and touch
        double angle = Math.toDegrees(Math.atan2(dy - centerY, relX) + Math.PI / 2 - Math.toRadians(arcRotation));
        // Make sure the angle is not negative
        angle = angle < 0 ? angle + 360 : angle;
        // Offset the angle to startAngle
        return angle - startAngle;
    }

    /**
     * Calculate the progress from a given angle
     *
     * @param angle the angle to calculate the progress from
     * @return a progress between 0 and max, or invalidValue if out of range
     */
    private int progressFromAngle(double angle) {

        // Example: 90 degrees times 100/180 rounds to 50.
        int progress = (int) Math.round(getProgressPerDegree() * angle);
        progress = (progress < 0) ? invalidValue : progress;
        progress = (progress > max) ? invalidValue : progress;
        return progress;
    }

    private float getProgressPerDegree() {
        return (float) max / sweepAngle;
    }

    private void applyProgress(int progress) {
        updateProgress(progress);
    }

    private void updateThumbPosition() {
        int angle = (int) (startAngle + progressSweepAngle + arcRotation + 90.0F);
        thumbX = (int) (radius * Math.cos(Math.toRadians(angle)));
        thumbY = (int) (radius * Math.sin(Math.toRadians(angle)));
    }

    private void updateProgress(int progress) {

        if (progress == invalidValue) {
            return;
        }

        // Only -1 is dropped above. Other out-of-range values from setProgress are clamped, so -5
        // becomes 0.
        progress = (progress > max) ? max : progress;
        progress = (progress < 0) ? 0 : progress;

        // State is updated before the bounds checks, so progress changes even when no redraw
        // follows.
        this.progress = progress;
        progressSweepAngle = progress / (float) max * sweepAngle;
        updateThumbPosition();

        int left = centerX - thumbX;
        int top = centerY - thumbY;
        // Thumb positions left of x 25, above the top or below the bottom of the view skip
        // invalidate.
        if (left < 50 / 2) {
            return;
        }
        if (top < 0) {
            return;
        }
        if (top > getHeight()) {
            return;
        }

        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        listener = l;
    }

    public void setProgress(int progress) {
        updateProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public int getArcWidth() {
        return arcWidth;
    }

    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        paint.setStrokeWidth(arcWidth);
    }

    public int getArcRotation() {
        return arcRotation;
    }

    /**
     * Only the thumb coordinates are recomputed. progressSweepAngle is kept and no redraw is
     * requested.
     */
    public void setArcRotation(int arcRotation) {
        this.arcRotation = arcRotation;
        updateThumbPosition();
    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        updateThumbPosition();
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        updateProgress(progress);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Kept in this class's own field. View's own enabled state is not changed.
        this.enabled = enabled;
    }

    public int getArcColor() {
        return paint.getColor();
    }

    public void setArcColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // progress and progressSweepAngle keep their values until the next updateProgress.
        this.max = max;
    }

    public static interface OnSeekArcChangeListener {

        /**
         * Notification that the progress level has changed by touch.
         *
         * @param seekArc  The SeekArc whose progress has changed
         * @param progress The touch position scaled to 0..max where max
         *                 was set by {@link com.zenvevik.baselib.widget.SeekArc#setMax(int)}. (The default value for max is 100.)
         */
        public void onProgressChanged(SeekArc seekArc, int progress);

        /**
         * Notification that the user has started a touch gesture.
         *
         * @param seekArc The SeekArc in which the touch gesture began
         */
        public void onStartTrackingTouch(SeekArc seekArc);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param seekArc The SeekArc in which the touch gesture began
         */
        public void onStopTrackingTouch(SeekArc seekArc);
    }

}
