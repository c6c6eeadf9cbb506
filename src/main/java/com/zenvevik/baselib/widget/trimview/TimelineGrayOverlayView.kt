/*
 * Dims the parts of the timeline outside the trim window by drawing a left rectangle from the
 * bounds' left edge to a begin x and a right rectangle from an end x to the bounds' right edge.
 * setBounds sets the outer edges, then setBegin and setEnd move the inner edges.
 */
package com.zenvevik.baselib.widget.trimview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class TimelineGrayOverlayView(context: Context, attrs: AttributeSet) : View(context, attrs) {

	private val paint = Paint()
	private val beginRect = RectF()
	private val endRect = RectF()

	init {
		paint.color = 0xFF212121.toInt()
		paint.alpha = 244
	}

	override fun draw(canvas: Canvas) {
		super.draw(canvas)

		// The bottom is set at draw time, so each rectangle always spans from the top down to the
		// current view height.
		if (beginRect.width() > 0) {
			beginRect.bottom = height.toFloat()
			canvas.drawRect(beginRect, paint)
		}

		if (endRect.width() > 0) {
			endRect.bottom = height.toFloat()
			canvas.drawRect(endRect, paint)
		}
	}

	fun setBegin(right: Float) {
		beginRect.right = right
		invalidate()
	}

	fun setEnd(left: Float) {
		endRect.left = left
		invalidate()
	}

	/**
	 * Both rectangles start at zero width, so nothing is drawn until setBegin or setEnd widens
	 * them; no invalidate happens here.
	 */
	fun setBounds(rect: Rect) {
		beginRect.left = rect.left.toFloat()
		beginRect.right = beginRect.left

		endRect.right = rect.right.toFloat()
		endRect.left = endRect.right
	}
}
