/*
 * Draws a growing list of action frames over one shared area, each frame's image cut out by its
 * mask, and lets the user tap a frame to select it. addActionFrame appends frames, takes the
 * bitmap size from the first mask and moves the window's end to the newest timestamp. setWindow
 * shifts the window and redraws only when a frame crosses a bound. onDraw and onTouchEvent both
 * ignore frames outside [start, end] or marked skipped, and both go through frameMatrix, which
 * stretches the frame bitmap size onto the measured view.
 */
package ai.taro.action.sequence.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.ActionFrame
import unnamed.OnFrameSkipChangedListener

class ActionFramesOverlay @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs), OnFrameSkipChangedListener {

    /**
     * Called from the selectedFrame setter each time a tap selects a frame.
     */
    interface OnActionFrameSelectedListener {
        fun onActionFrameSelected(frame: ActionFrame?)
    }

    var selectable = false
    var onActionFrameSelectedListener: OnActionFrameSelectedListener? = null
    var duration = 0L
    /**
     * start and end bound, inclusively, the timestamps that are drawn and can be selected.
     */
    private var start = 0L
    private var end = 0L

    /**
     * Setting null, as onFrameSkipChanged does, clears the selection without telling the listener;
     * any non-null value is reported, even the same frame again.
     */
    var selectedFrame: ActionFrame? = null
        private set(value) {
            field = value
            value?.let {
                onActionFrameSelectedListener?.onActionFrameSelected(it)
            }
        }

    /**
     * Maps frame bitmap coordinates (frameWidth by frameHeight) to view coordinates; rebuilt when
     * the view is measured or the first frame arrives.
     */
    private var frameMatrix = Matrix()
    var actionFrames = ArrayList<ActionFrame>()

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        isDither = true
    }
    private val strokePaint = Paint().apply {
        color = Color.BLACK
        strokeWidth = 4f
    }

    /**
     * Taken from the first frame's mask and never updated, so every frame is drawn as if it had
     * that size.
     */
    private var frameWidth = 0
    private var frameHeight = 0

    /**
     * end comes before start here, and a negative start leaves the lower bound and its checks
     * alone. Example: with end moving from 100 to 150, a frame at 120 passes the first test (101
     * <= 120 and 150 >= 120) and triggers a redraw, while a frame at exactly 100 passes neither,
     * being inside both windows. Each return@forEachIndexed only moves on to the next frame.
     */
    fun setWindow(end: Long, start: Long) {
        var shouldInvalidate = false
        // Redraw only if some frame lies between the old and the new bounds.
        actionFrames.forEachIndexed { index, frame ->
            this.end.let {
                if (it + 1 <= frame.timestamp
                        && end >= frame.timestamp) {
                    shouldInvalidate = true
                    return@forEachIndexed
                } else if (it - 1 >= frame.timestamp
                        && end <= frame.timestamp) {
                    shouldInvalidate = true
                    return@forEachIndexed
                }
            }
            if (start < 0) return@forEachIndexed
            this.start.let {
                if (it + 1 <= frame.timestamp
                        && start >= frame.timestamp) {
                    shouldInvalidate = true
                    return@forEachIndexed
                } else if (it - 1 >= frame.timestamp
                        && start <= frame.timestamp) {
                    shouldInvalidate = true
                    return@forEachIndexed
                }
            }

        }
        this.end = end
        if (start >= 0) {
            this.start = start
        }
        if (shouldInvalidate) {
            // postInvalidate lets this be called from a thread other than the main one.
            postInvalidate()
        }
    }

    fun addActionFrame(actionFrame: ActionFrame) {
        // Only the first frame sets the size and rebuilds the matrix.
        if (frameWidth == 0) {
            actionFrame.mask.let {
                frameWidth = it.width
                frameHeight = it.height
            }
            updateMatrix()
        }
        actionFrames.add(actionFrame)
        // The window end follows the newest frame, so the added frame is drawn unless start lies
        // past it.
        end = actionFrame.timestamp
        invalidate()
    }

    private fun updateMatrix() {
        // ScaleToFit.FILL scales each axis independently, so frames fill the view even when aspect
        // ratios differ.
        frameMatrix.reset()
        frameMatrix.setRectToRect(
                RectF(0f, 0f, frameWidth.toFloat(), frameHeight.toFloat()),
                RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()),
                Matrix.ScaleToFit.FILL
        )
    }

    fun redraw() {
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Rebuilds the matrix after each measure so the target rectangle uses the new measured
        // size.
        updateMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!selectable) return super.onTouchEvent(event)
        return when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                var candidate: ActionFrame? = null
                val point = floatArrayOf(event.x, event.y)
                // Inverting the draw matrix turns the touch point into frame bitmap pixel
                // coordinates.
                val inverted = Matrix().also {
                    frameMatrix.invert(it)
                }
                inverted.mapPoints(point)

                // The last matching frame wins, as in onDraw where later frames paint on top; the
                // test reads the image's pixel, not the mask's. The loop stops at the first frame
                // past end, so frames after it are not examined.
                for (frame in actionFrames) {
                    if (frame.timestamp > end) break
                    frame.image.getPixel(point[0].toInt(), point[1].toInt()).let {
                        if (it != Color.TRANSPARENT && !frame.isSkipped) {
                            candidate = frame
                        }
                    }
                }
                candidate?.let {
                    val timestamp = it.timestamp
                    // Rechecks the lower bound, which the loop above does not test.
                    if (start <= timestamp && end >= timestamp && !it.isSkipped) {
                        selectedFrame = it
                        invalidate()
                    }
                }
                // Consumes ACTION_DOWN whether or not a frame was hit.
                true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        actionFrames.forEachIndexed { _, frame ->
            val timestamp = frame.timestamp.also {
                if (start > it || end < it) return@forEachIndexed
            }
            if (frame.isSkipped) return@forEachIndexed
            // A separate layer makes DST_IN combine the mask only with this frame's image, leaving
            // frames drawn earlier untouched.
            canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null)
            canvas.drawBitmap(frame.image, frameMatrix, null)
            // DST_IN keeps the image only where the mask has alpha, scaled by that alpha.
            canvas.drawBitmap(frame.mask, frameMatrix, maskPaint)
            canvas.restore()
        }
    }

    override fun onFrameSkipChanged(frame: ActionFrame) {
        // Drops the selection only when the changed frame is the selected one; the redraw runs in
        // every case.
        selectedFrame?.takeIf { it == frame }?.run {
            selectedFrame = null
        }
        invalidate()
    }
}
