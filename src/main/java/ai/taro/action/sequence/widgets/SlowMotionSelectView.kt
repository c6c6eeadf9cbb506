/*
 * Draws a dimmed full-width bar with a rounded window on top and moves the window under the
 * finger. onTouchEvent turns each touch x into startRatio, and onDraw reads startRatio to place
 * the window. Moves only redraw; only the lift of the finger passes startRatio to the listener set
 * through setOnSlowMotionChangeListener.
 */
package ai.taro.action.sequence.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A bar over the clip with a window the user drags to where the slow motion should start. When
 * the finger lifts, the listener gets the window's start as a 0..1 ratio of the bar.
 */
class SlowMotionSelectView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    private var listener: ((Float) -> Unit)? = null

    /** Width of the window as a part of the bar. */
    private val windowRatio = 0.2f

    private var startRatio = 0f

    private val barPaint = Paint().apply { color = Color.parseColor("#66000000") }
    private val windowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CCFFC107") }

    /** What the editor's guide highlights: the bar itself. */
    val drawArea: View
        get() = this

    fun setOnSlowMotionChangeListener(listener: (Float) -> Unit) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before layout the width is zero, and dividing by it would give infinity or NaN, so the
        // touch is declined.
        if (width == 0) return false
        // Centres the window on the finger and clamps its start so the whole window stays on the
        // bar. On a 500 px bar, x=50 gives 0.1 − 0.1 = 0, and x=490 gives 0.88, which is clamped
        // to 0.8.
        startRatio = (event.x / width - windowRatio / 2).coerceIn(0f, 1f - windowRatio)
        invalidate()
        if (event.action == MotionEvent.ACTION_UP) listener?.invoke(startRatio)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), barPaint)
        val left = startRatio * width
        canvas.drawRoundRect(RectF(left, 0f, left + windowRatio * width, height.toFloat()), 8f, 8f, windowPaint)
    }
}
