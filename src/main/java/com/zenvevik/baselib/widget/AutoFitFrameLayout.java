/*
 * FrameLayout that can lock its own size to a width:height ratio and then measure its children
 * inside that box. setAspectRatio stores the ratio and requests a layout. onMeasure either defers
 * to FrameLayout when no ratio is set, or picks the largest box of that ratio fitting the offered
 * size and measures every child against it.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * auto fit FrameLayout view
 *
 */
public class AutoFitFrameLayout extends FrameLayout {
	private int aspectWidth = 0;
	private int aspectHeight = 0;

	public AutoFitFrameLayout(Context context) {
		this(context, null);
	}

	public AutoFitFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoFitFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAspectRatio(int width, int height) {
		// Zero is allowed and switches the ratio off, because onMeasure treats either side being
		// zero as unset.
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Size cannot be negative.");
		}

		aspectWidth = width;
		aspectHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

		if (0 == aspectWidth || 0 == aspectHeight) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Fits the ratio inside the offered box, with integer division rounding down. Example:
			// 1080x1920 offered with a 3:4 ratio gives 1920*3/4 = 1440, which exceeds 1080, so the
			// size becomes 1080x1440.
			if (width < height * aspectWidth / aspectHeight) {
				setMeasuredDimension(width, width * aspectHeight / aspectWidth);
			} else {
				setMeasuredDimension(height * aspectWidth / aspectHeight, height);
			}

			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);

				// FrameLayout creates layout params that extend MarginLayoutParams, and this cast
				// relies on that.
				final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

				int childWidthMeasureSpec;
				int childHeightMeasureSpec;

				// A match-parent child is sized exactly to the measured box minus padding and
				// margins, clamped at zero. Other children are measured against the parent's
				// original spec, not the ratio box.
				if (lp.width == LayoutParams.MATCH_PARENT) {
					final int childWidth = Math.max(0, getMeasuredWidth()
							- getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin);
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
							childWidth, MeasureSpec.EXACTLY);
				} else {
					childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft()
									+ getPaddingRight() + lp.leftMargin + lp.rightMargin,
							lp.width);
				}

				if (lp.height == LayoutParams.MATCH_PARENT) {
					final int childHeight = Math.max(0, getMeasuredHeight()
							- getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
							childHeight, MeasureSpec.EXACTLY);
				} else {
					childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
									+ getPaddingBottom() + lp.topMargin + lp.bottomMargin,
							lp.height);
				}

				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
	}
}
