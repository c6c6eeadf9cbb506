/*
 * Draws a white full ring, with a red arc over it that starts at the top and sweeps clockwise in
 * proportion to progress from 0 to 100. An ObjectAnimator drives progress from 0 to 100 over
 * duration milliseconds by calling setProgress through the "progress" property name. Each animator
 * event is forwarded to the optional ProgressListener. The ring bounds are inset by padding and
 * fixed in onLayout.
 */
package com.zenvevik.baselib.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.DisplayUtils;

/**
 * 进度指示器
 */
public class CircleProgressBar extends View {

    private Paint trackPaint;
    private Paint progressPaint;

    /**
     * In milliseconds; setDuration passes changes on to the animator.
     */
    private int duration = 10000;//默认时长
    /**
     * Meant to run from 0 to 100, where 100 draws a full circle; values are not clamped.
     */
    private int progress = 0;

    private ProgressListener listener;
    private RectF arcBounds = new RectF();

    private Animator animator = null;

    public CircleProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }


    public int getProgress() {
        return progress;
    }

    /**
     * ObjectAnimator finds this setter by reflection from the "progress" name, so its name and int
     * parameter must stay. postInvalidate lets it be called off the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#ffffff"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(DisplayUtils.dpToPixel(2f));//描边
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#ff0000"));
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(DisplayUtils.dpToPixel(2f));//描边
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);//边角

        // Built once per view with the default duration; a later setDuration updates it.
        animator = ObjectAnimator.ofInt(this, "progress", 0, 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        // listener is read when each event fires, so setListener may be called before or after
        // starting.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null) {
                    listener.onStart(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onEnd(animator);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (listener != null) {
                    listener.onCancel(animator);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (listener != null) {
                    listener.onRepeat(progress);
                }
            }
        });

    }

    public void setDuration(int duration) {
        this.duration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    public int getDuration() {
        return duration;
    }

    public void startAnimation() {
        // A disabled view does not start the animation.
        if (animator != null && isEnabled()) {
            animator.start();
        }
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are in local coordinates, so right minus left is the width. For example, a
        // 100px-wide view with 10px padding on each side spans 10 to 90.
        arcBounds.left = getPaddingLeft();
        arcBounds.top = getPaddingTop();
        arcBounds.right = right - left - getPaddingRight();
        arcBounds.bottom = bottom - top - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画底部静止的圆圈
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);

        //画动态的进度
        float sweepAngle = progress * 3.6f; //[0,100]转换成[0°,360°]
        // A start angle of -90 degrees puts the arc's start at 12 o'clock. At progress 25 the
        // sweep is 90 degrees, ending at 3 o'clock.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
    }

    public void reset() {
        // Clears progress without cancelling a running animator. Unlike setProgress, invalidate
        // must be called on the UI thread.
        this.progress = 0;
        invalidate();
    }

    /**
     * Mirrors the animator's callbacks, except that onRepeat receives the current progress instead
     * of the animator.
     */
    public interface ProgressListener {
        void onRepeat(int progress);

        void onEnd(Animator animator);

        void onCancel(Animator animator);

        void onStart(Animator animator);
    }

}
