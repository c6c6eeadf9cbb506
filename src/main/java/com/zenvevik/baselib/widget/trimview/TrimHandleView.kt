/*
 * Draws a vertical white line with round caps, centred in the view, whose length grows from
 * minHeight toward maxHeight as stretch goes from 0 to 1. The stretch setter calls invalidate, so
 * an animator that changes stretch redraws the handle on every step.
 */
package com.zenvevik.baselib.widget.trimview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.annotation.Keep
import android.util.AttributeSet
import android.view.View
import unnamed.R

class TrimHandleView(context: Context, attrs: AttributeSet) : View(context, attrs) {

	private var paint = Paint()

	private var minHeight: Float = context.resources.getDimension(R.dimen.trimview_view_handle_min_height)
	private var maxHeight: Float = context.resources.getDimension(R.dimen.trimview_view_handle_max_height)

	/**
	 * A float value in range [0, 1] where 0 indicates the handle
	 * is in it's minimum height, and 1 means maximum height.
	 */
	@field:Keep
	var stretch: Float = 0f
		set(stretch) {
			assert(stretch in 0f..1f)

			field = stretch
			invalidate()
		}

	init {
		paint.color = Color.WHITE
		paint.strokeCap = Paint.Cap.ROUND
		paint.isDither = true
		paint.isAntiAlias = true

		paint.strokeWidth = context.resources.getDimension(R.dimen.trimview_view_handle_width)
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		val x = canvas.width / 2f

		// Half the stroke width is taken off each end so the round caps stay inside the span.
		// Example: height 100, min 20, max 40, stretch 0.5, stroke 4 gives startY 37 and endY 63.
		val startY: Float = (canvas.height / 2) - (minHeight / 2) -
				((maxHeight - minHeight) / 2 * stretch) + paint.strokeWidth / 2

		val endY: Float = (canvas.height / 2) + (minHeight / 2) +
				((maxHeight - minHeight) / 2 * stretch) - paint.strokeWidth / 2

		canvas.drawLine(x, startY, x, endY, paint)
	}
}
