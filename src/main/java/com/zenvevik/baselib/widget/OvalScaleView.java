/*
 * Renders a vertical dial: the left half of a circle centered at x = radius and mid-height,
 * reaching 100 pixels past the top and bottom. Each onDraw resets the paint, recomputes the
 * geometry, draws a translucent ring, then a fixed marker at the left middle, then a cached
 * tick-and-label bitmap rotated so that currentScale lines up with the marker. Vertical drags,
 * setCurrentScale and the ObjectAnimator all change currentScale and trigger a redraw. The
 * animator reaches currentScale through the setCurrentScale setter, so animated values are clamped
 * as well.
 */
package com.zenvevik.baselib.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import unnamed.DisplayUtils;

public class OvalScaleView extends View {
	private int textSize = 10;
	private Paint paint;
	float angleStep = 1.8f;

	private int radius;
	private int tickCount = 150;

	private int maxScale = 100, minScale = 0;
	private int longTickInset = 18;
	private int shortTickInset = 15;

	private int sweepAngle = 180;
	private int startAngle = 90;

	private RectF arcBounds;
	private int tickLength = 5;
	private ObjectAnimator scaleAnimator;
	private float scaleBase;
	private float currentScale;
	private String valueFormat = "%.2f";
	int bottom;
	int top;
	int left;
	int right;

	public interface RotateListener {
		/* isRotating 是否有手指放在屏幕旋转转盘， isUserRotate 是否用户操作操作导致转动*/
		public void onRotatingStateChanged(boolean isRotating, boolean isUserRotate);

		/**
		 * Called on each drag step with the view's id and the requested value, before that value
		 * is clamped.
		 */
		public void onScaleChanged(int viewId, float scale);
	}

	public OvalScaleView(Context context) {
		super(context);
		paint = new Paint();
		scaleAnimator = ObjectAnimator.ofFloat(this, "currentScale", 1, 100);
		scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public OvalScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		scaleAnimator = ObjectAnimator.ofFloat(this, "currentScale", 1, 100);
		scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		setupPaint();
		updateGeometry();
		drawRing(canvas);
		drawIndicator(canvas);
		drawScale(canvas);
	}

	public void setupPaint() {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	/**
	 * For a view 400 pixels high the square runs from y -100 to 500 and x 0 to 600, so the radius
	 * is 300 and the center is at 300, 200. drawScale translates to that same point.
	 */
	private void updateGeometry() {
		tickCount = 150;
		scaleBase = minScale;

		top = -100;
		bottom = getHeight() + 100;
		left = 0;

		right = bottom - top;

		// The scale bitmap only needs to be redrawn when the radius changes or the labels do
		if (radius != (bottom - top) / 2 || scaleBitmap == null) {
			radius = (bottom - top) / 2;
			renderScaleBitmap();
		}

		// Rebuilt on every draw because drawRing shrinks arcBounds in place.
		arcBounds = new RectF(left, top, right, bottom);
	}

	private void drawRing(Canvas canvas) {
		canvas.drawARGB(0, 0, 0, 0);

		// The CLEAR cut-out is drawn into an offscreen layer, so only the ring's own pixels are
		// erased before the layer is merged back.
		int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		Paint thinArcPaint = new Paint();
		thinArcPaint.setStyle(Paint.Style.FILL);
		thinArcPaint.setColor(Color.BLACK);
		thinArcPaint.setAlpha(50);
		// With FILL and a 180 degree sweep starting at 90 degrees, this fills the left half-disc.
		// Alpha 50 keeps it faint.
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, thinArcPaint);

		Paint thinWhiteArcPaint = new Paint();
		thinWhiteArcPaint.setAntiAlias(true);
		thinWhiteArcPaint.setStyle(Paint.Style.STROKE);
		thinWhiteArcPaint.setColor(Color.WHITE);
		thinWhiteArcPaint.setStrokeWidth(4);
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, thinWhiteArcPaint);

		int ringWidthDp = 73;

		float inset = DisplayUtils.dpToPixel(ringWidthDp);
		arcBounds = new RectF(left + inset, top + inset, right - inset, bottom - inset);


		// Cut out the inner part of the filled arc so only a ring remains
		thinArcPaint.setXfermode(mXfermode);
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, thinArcPaint);
		thinArcPaint.setXfermode(null);

		canvas.restoreToCount(layerId);
	}

	/**
	 * The marker is a band as wide as the 73 dp ring and 30 pixels tall at mid-height, plus a
	 * white triangle reaching 15 pixels inward. It marks where the current value is read.
	 */
	private void drawIndicator(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, getHeight() / 2 - 15);
		path.lineTo(0, getHeight() / 2 + 15);
		path.lineTo(DisplayUtils.dpToPixel(73), getHeight() / 2 + 15);
		path.lineTo(DisplayUtils.dpToPixel(73), getHeight() / 2 - 15);
		Paint paintRect = new Paint();

		paintRect.setColor(Color.parseColor("#a16bc4"));
		paintRect.setStyle(Paint.Style.FILL);

		canvas.drawPath(path, paintRect);

		Path triangle = new Path();
		triangle.moveTo(0, getHeight() / 2 - 15);
		triangle.lineTo(0, getHeight() / 2 + 15);
		triangle.lineTo(15, getHeight() / 2);

		Paint paintPath = new Paint();

		paintPath.setColor(Color.parseColor("#ffffff"));
		paintPath.setStyle(Paint.Style.FILL);

		canvas.drawPath(triangle, paintPath);
	}

	private Bitmap scaleBitmap = null;

	private void renderScaleBitmap() {
		// The canvas origin moves to the bitmap's center, so every tick is drawn along the
		// negative x axis and the canvas is then rotated by angleStep.
		if (scaleBitmap == null || scaleBitmap.getWidth() != radius * 2 || scaleBitmap.getHeight() != radius * 2) {
			scaleBitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
		}
		Canvas cacheCanvas = new Canvas(scaleBitmap);

		paint.setColor(Color.WHITE);

		cacheCanvas.translate(radius, radius);
		// Ticks 0 to tickCount inclusive give 151 marks over 270 degrees. With a range of 0 to 100
		// each step is 0.667, so tick 5 is labelled 3.33.
		float tickStep = ((maxScale - minScale) * 1.0f / tickCount);

		for (int i = 0; i <= tickCount; ++i) {
			String content;
			Rect rect;
			// Every fifth tick starts at longTickInset rather than shortTickInset, so it is 13 dp
			// long instead of 10. It carries a label 20 pixels further inward, roughly centered on
			// the line.
			if (i % 5 == 0) {
				paint.setStrokeWidth(DisplayUtils.dpToPixel(1));
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);

				cacheCanvas.drawLine(DisplayUtils.dpToPixel(longTickInset) - radius, 0,
									 DisplayUtils.dpToPixel(tickLength) + -radius, 0, paint);
				float value = minScale + i * tickStep;
				content = String.format(valueFormat, value);
				paint.setStrokeWidth(1);
				paint.setTextSize(DisplayUtils.spToPixel(textSize));
				paint.setStyle(Paint.Style.FILL);
				rect = new Rect();
				paint.getTextBounds(content, 0, content.length(), rect);
				cacheCanvas.drawText(content, DisplayUtils.dpToPixel(longTickInset) - radius+20,
									 rect.height() / 2, paint);
			} else {
				paint.setStrokeWidth(DisplayUtils.dpToPixel(1));
				paint.setAntiAlias(true);
				cacheCanvas.drawLine(DisplayUtils.dpToPixel(shortTickInset) - radius, 0,
									 DisplayUtils.dpToPixel(tickLength) + -radius, 0, paint);
			}
			cacheCanvas.rotate(angleStep);
		}
	}

	private void drawScale(Canvas canvas) {
		canvas.translate(radius, getHeight() / 2);
		float tickStep=( maxScale-minScale)*1.0f/tickCount;
		// With a range of 0 to 100 and a value of 10, this is -15 ticks, or -27 degrees, which
		// brings that tick round to the marker.
		float degree=((minScale-currentScale)/tickStep)*angleStep;
		canvas.rotate(degree);
		canvas.drawBitmap(scaleBitmap, -radius, -radius, paint);
	}


	private RotateListener rotateListener;

	//存放上次触摸刻度尺的Y坐标
	int lastTouchY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Y is negated so that delt grows when the finger moves down. Ten pixels of drag move one
		// tick, for example 0.667 on a 0 to 100 range.
		int eventY = (int) -event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = eventY;
				if (rotateListener != null) {
					rotateListener.onRotatingStateChanged(false, true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				int delt = lastTouchY - eventY;

				// When the value already sits at a limit and the drag pushes past it, the move
				// goes to the default View handling.
				if (currentScale - scaleBase < 0) {
					if (delt > 0 || currentScale > minScale)
						;
					else {
						return super.onTouchEvent(event);
					}
				} else if (currentScale - scaleBase > 0) {
					if (delt < 0 || currentScale < maxScale)
						;
					else {
						return super.onTouchEvent(event);
					}
				}
				float scroll = delt / 10.0f * (maxScale - minScale) / tickCount;
				setCurrentScaleByScroll(currentScale + scroll);
				lastTouchY = eventY;
				if (rotateListener != null) {
					rotateListener.onRotatingStateChanged(true, true);
				}
				return false;
			case MotionEvent.ACTION_UP:
				if (rotateListener != null) {
					rotateListener.onRotatingStateChanged(false, false);
				}
				return false;
		}
		return super.onTouchEvent(event);
	}

	private void setCurrentScaleByScroll(float scale) {
		if (rotateListener != null) {
			rotateListener.onScaleChanged(getId(), scale);
		}
		setCurrentScale(scale);
	}

	public void setRotateListener(RotateListener rotateListener) {
		this.rotateListener = rotateListener;
	}

	public void setCurrentScale(float scale) {
		if (scale < minScale) {
			scale = minScale;
		}
		if (scale > maxScale) {
			scale = maxScale;
		}
		this.currentScale = scale;
		postInvalidate();
	}

	float targetScale = 0;

	/**
	 * Distance is measured from the last animated target: two ticks on 0 to 100 are 1.33 units, so
	 * a target 1.5 away does nothing, while one 3 away animates.
	 */
	public void setScaleAnimated(float scale, boolean animated) {

		if (animated) {
			float unitLength = Math.abs(scale - targetScale);

			float tickDistance = 0;
			tickDistance = tickCount * unitLength / (maxScale - minScale);
			// Only animate when the target is more than two ticks away
			if (tickDistance > 2) {
				targetScale = scale;
				scaleAnimator.cancel();
				scaleAnimator.setFloatValues(currentScale, scale);
				scaleAnimator.setDuration(500);
				scaleAnimator.start();
			}
		} else {
			setCurrentScale(scale);
		}
	}

	public void setRange(int min, int max, int tick) {
		this.minScale = min;
		this.maxScale = max;
		scaleBitmap = null;
		invalidate();
	}

	public void setValueFormat(String format) {
		valueFormat = format;
		scaleBitmap = null;
	}
}
