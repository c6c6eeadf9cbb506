/*
 * A switch drawn as a ring; when checked, a cable with a handle hangs below it. Pulling the handle
 * down far enough unchecks it, and tapping above the handle while unchecked checks it. state is a
 * bit field, and setState reports only changes of the checked bit to onCheckedChangeListener.
 * onTouchEvent drives the drag through cableLength, whose setter redraws; onDraw reads state,
 * cableLength and ringSize and moves handleBounds to where the handle is drawn.
 */
package ai.taro.action.sequence.widgets

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.max
import unnamed.DisplayUtils

/**
 * PullSwitchView is a switch-like view that is triggered by pull a cable.
 *
 */
class PullSwitchView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attrs, defStyle) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: PullSwitchView, checked: Boolean)
    }

    /**
     * Rises from 0 at input 0 to 1 at input 0.5 and falls back to 0 at 1; at 0.25 it gives 1 - 4 *
     * 0.0625 = 0.75, so an animation using it returns to its start value.
     */
    private object ParabolicInterpolator : TimeInterpolator {

        override fun getInterpolation(input: Float) = 1 - (input - 0.5f) * (input - 0.5f) * 4
    }

    var onCheckedChangeListener: OnCheckedChangeListener? = null
    /**
     * Bit value 1 means checked; bit value 4 means a handle drag is in progress.
     */
    private var state = 0
    private var ringSizeMin = DisplayUtils.dpToPixel(5.3f)
    private var ringSizeMax = DisplayUtils.dpToPixel(10.0f)
    /**
     * Diameter of the outlined ring shown when unchecked; animated from ringSizeMin back to
     * ringSizeMax after a pull.
     */
    var ringSize = ringSizeMax
        set(value) {
            field = value
            invalidate()
        }
    private var strokeWidth = DisplayUtils.dpToPixel(1.3f)
    private var cableLengthMin = DisplayUtils.dpToPixel(13.3f)

    private var cableWidth = DisplayUtils.dpToPixel(10.7f)

    private var cableTailLength = DisplayUtils.dpToPixel(27.0f)

    private var ringCenterY = DisplayUtils.dpToPixel(10.7f)

    // Handle bounds (dependent on cableLength and (width, centerX)).
    private val handleBounds = RectF(0f, ringCenterY + cableLengthMin, 0f, ringCenterY + cableLengthMin + cableTailLength)

    private val paint = Paint()
    /**
     * Distance from the ring center to the handle's top; a drag never takes it below
     * cableLengthMin.
     */
    private var cableLength =  cableLengthMin
        set(value) {
            field = value
            invalidate()
        }
    private var touchStartY = 0.0f
    /**
     * Set by a down press on an unchecked switch; the next up press checks it.
     */
    private var tapPending = false

    init {
        paint.run {
            color = Color.WHITE
            strokeWidth = this@PullSwitchView.strokeWidth
            isAntiAlias = true
        }
    }

    /**
     * Updates state field and calls change listener (if applicable) when checked status is toggled.
     */
    private fun setState(newState: Int) {
        // Compares only the checked bit, so setting or clearing the drag bit never calls the
        // listener.
        if (newState and 1 != state and 1) {
            state = newState
            onCheckedChangeListener?.onCheckedChanged(this, isChecked)
        } else {
            state = newState
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // A drag starts only on or below the handle's top edge, as last placed by onDraw.
            if (isChecked && event.y >= handleBounds.top) {
                setState(state or 4)
                touchStartY = event.y
            }
            if (!isChecked && event.y < handleBounds.top && event.y < handleBounds.bottom) {
                tapPending = true
            }
            // Returning true for ACTION_DOWN keeps the following MOVE and UP events coming to this
            // view.
            return true
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            if (state and 4 == 4) {
                // Adds the movement since the previous event and then resets touchStartY, so the
                // cable follows the finger step by step.
                val length = cableLength + event.y - touchStartY
                cableLength = max(cableLengthMin, length)
                invalidate()
                touchStartY = event.y
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            if (state and 4 == 4) {
                setState(state and 4.inv())
                // Example: with cableLengthMin 20 px, a release beyond 30 px unchecks; 30 px or
                // less springs back to 20 px over 50 ms.
                if (cableLength > cableLengthMin * 3 / 2) {
                    // setChecked(false) notifies the listener; the cable and ring then reset, and
                    // the ring grows back to ringSizeMax over 50 ms.
                    setChecked(false)
                    cableLength =  cableLengthMin
                    ringSize = ringSizeMin
                    ValueAnimator.ofFloat(ringSize, ringSizeMax).run {
                        duration = 50
                        addUpdateListener { animation -> ringSize = animation.animatedValue as Float }
                        start()
                    }
                } else {
                    ValueAnimator.ofFloat(cableLength, cableLengthMin).run {
                        duration = 50
                        startCableAnimation(this)
                    }
                }
            }
            // A pending tap completes on any ACTION_UP, wherever the finger lifts.
            if (tapPending) {
                tapPending = false
                setState(state or 1)
                invalidate()
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2.0f
        // Checked draws the filled small ring, the cable and the rounded handle; unchecked draws
        // only the outlined ring at the current ringSize.
        if (state and 1 == 1) {
            paint.style = Paint.Style.FILL
            canvas.drawCircle(centerX, ringCenterY, ringSizeMin / 2.0f, paint)
            canvas.drawLine(centerX, ringCenterY, centerX, ringCenterY + cableLength, paint)
            // Stores the handle's drawn position so the next ACTION_DOWN hit test matches what is
            // on screen.
            handleBounds[centerX - cableWidth / 2.0f, ringCenterY + cableLength, centerX + cableWidth / 2.0f] = ringCenterY + cableLength + cableTailLength
            canvas.drawRoundRect(handleBounds, cableWidth / 2.0f, cableWidth / 2.0f, paint)
        } else {
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(centerX, ringCenterY, ringSize / 2.0f, paint)
        }
    }

    fun setChecked(checked: Boolean) {
        // Clearing and then setting the bit means setChecked(true) on an already checked switch
        // reports false and then true.
        setState(state and 1.inv())
        if (checked) {
            setState(state or 1)
        }
        invalidate()
    }

    val isChecked: Boolean
        get() = state and 1 == 1

    /**
     * Pulls the cable to twice its minimum and back over 200 ms.
     */
    fun animateBounce() {
        ValueAnimator.ofFloat(cableLengthMin, cableLengthMin * 2).run {
            interpolator = ParabolicInterpolator
            duration = 200
            startCableAnimation(this)
        }
    }

    /**
     * Each call adds an update listener to the given animator; a running animation is not
     * cancelled first.
     */
    private fun startCableAnimation(animator: ValueAnimator) {
        animator.addUpdateListener { animation -> cableLength = animation.animatedValue as Float }
        animator.start()
    }

    companion object
}
