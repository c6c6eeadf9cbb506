/*
 * LinearLayout that slides its content sideways to reveal its second child. A drag scrolls by the
 * finger's distance, kept between 0 and the second child's width. On finger lift the view snaps
 * fully open if it is past half that width and closed otherwise. A fling snaps by direction and
 * reports it to the SlideListener. Pinch gestures are only logged.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;

import unnamed.Logger;

/**
 * 手势处理
 *
 */
public class GestureView extends LinearLayout {
	/**
	 * Width of the second child, set in onMeasure; it stays 0 with fewer than two children, which
	 * pins the scroll at 0.
	 */
	private int maxScrollX;

	public GestureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Being clickable makes onTouchEvent return true on ACTION_DOWN, so the view keeps getting
		// the rest of the gesture.
		setClickable(true);

		mGestureDetector = new GestureDetector(context, mGestureListener);
		mScaleDetector = new ScaleGestureDetector(context, mScaleGestureListener);

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//关键的地方
		mGestureDetector.onTouchEvent(event);
		// Both detectors see each event before the snap below. On a fling the detector has already
		// snapped, and the half-width check then keeps the same end position.
		mScaleDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Example: with a 200px second child, releasing at scrollX 120 opens to 200, and
				// releasing at 80 closes to 0.
				if (getScrollX() > maxScrollX / 2) {
					//打开
					scrollToMax();
				} else {
					//关闭
					scrollToStart();
				}
				break;
		}

		return super.onTouchEvent(event);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Children are measured again with the parent's specs so the second child's width can
			// be read.
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
			if (i == 1) {// maxScrollX = 第二个子View的宽度
				maxScrollX = getChildAt(i).getMeasuredWidth();
			}
		}
	}

	/**
	 * 滚动到最大位置
	 */
	private void scrollToMax() {
		scrollTo(maxScrollX, 0);
	}

	private void scrollToStart() {
		scrollTo(0, 0);
	}


	private GestureDetector mGestureDetector;
	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			//1.移动，而不是跳动
			//2.不能超出菜单的范围，已经超出，修正距离distanceX，
			Log.d("GestureDemoView", "onScroll() distanceX = " + distanceX + " getScrollX = " + getScrollX() + " max_scrollX = " + maxScrollX);

			int currentScroll = getScrollX();
			// Clamps the step so scrollX stays within 0 and maxScrollX. At scrollX 150 with a max
			// of 200, a distanceX of 80 is cut to 50, and a distanceX of -180 is cut to -150.
			int minScroll = -currentScroll;
			int maxScroll = maxScrollX - currentScroll;
			if (distanceX > maxScroll) {
				distanceX = maxScroll;
			} else if (distanceX < minScroll) {
				distanceX = minScroll;
			}

			scrollBy((int) distanceX, 0);// 移动具体实现
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.d("GestureDemoView", "onFling() velocityX = " + velocityX);
			Log.d("GestureDemoView", "onFling() velocityY = " + velocityY);

			// A negative velocity is a leftward fling, which opens to maxScrollX and reports 0. A
			// rightward fling closes and reports 1. Zero velocity does neither.
			if (velocityX < 0) {
				//属于向左的快速滑动时，应该打开右边的ContentView
				scrollToMax();
				if (mSlideListener != null) {
					mSlideListener.onSlide(0);
				}
				Logger.log("AppLog", "快速向左滑动");
			} else if (velocityX > 0) {
				//属于向右的快速滑动时，应该打开左边的MenuView
				scrollToStart();
				if (mSlideListener != null) {
					mSlideListener.onSlide(1);
				}
				Logger.log("AppLog", "快速向右滑动");
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	};

	private ScaleGestureDetector mScaleDetector;
	private ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			Log.i("GestureView", "缩放手势  onScale，" + detector.getScaleFactor() + "-" + detector.getFocusX() + "-" + detector.getFocusY());
			return false;
		}

		// Returning false tells the detector to ignore the rest of the pinch, so onScale is not
		// expected to run.
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return false;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.i("GestureView", "缩放手势  onScaleEnd");
		}
	};


	public void setViewClickable(boolean can) {
		setClickable(can);
	}

	/**
	 * pos is 0 after a leftward (opening) fling and 1 after a rightward (closing) one.
	 */
	public interface SlideListener {
		void onSlide(int pos);
	}

	private SlideListener mSlideListener;

	public void setSlideListener(SlideListener listener) {
		this.mSlideListener = listener;
	}

}
