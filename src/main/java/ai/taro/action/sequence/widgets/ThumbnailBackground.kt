/*
 * Draws a row of bitmaps in frameNumber equal slots, separated by dividerWidth. One crop rectangle
 * is computed from the first thumbnail so that its aspect ratio matches a slot, and that crop is
 * applied to every thumbnail, each clipped to its own slot. Setting thumbnails does not redraw;
 * refresh or a positive frameNumber triggers onDraw.
 */
package ai.taro.action.sequence.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import unnamed.R

/**
 * ThumbnailBackground draws the thumbnails side by side, each cropped to fill its slot.
 */
class ThumbnailBackground @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var thumbnails: List<Bitmap>? = null

    /**
     * Redraws only when a positive count is set on a measured view.
     */
    var frameNumber = 0
        set(value) {
            field = value
            if (field > 0 && measuredHeight > 0) {
                invalidate()
            }
        }

    var dividerWidth: Float = 0f

    private val thumbnailMatrix = Matrix()
    private val sourceRect = RectF()
    private val destRect = RectF()

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.ThumbnailBackground, 0, 0).apply {
            try {
                // Reads the divider width from layout attributes, defaulting to 0; recycle runs in
                // finally so the attributes are released even if reading fails.
                dividerWidth = getDimension(R.styleable.ThumbnailBackground_dividerWidth, 0f)
            } finally {
                recycle()
            }
        }
        isSaveEnabled = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        thumbnails?.let { thumbnails ->
            if (frameNumber == 0 || width == 0 || thumbnails.isEmpty()) return
            (canvas.width.toFloat() / frameNumber - dividerWidth).let { w ->
                val h = canvas.height.toFloat()
                // Each slot carries one full divider, so half a divider before the first slot and
                // after the last centers the row.
                val firstSlotLeft = dividerWidth / 2
                // Example: a 200x100 thumbnail and a 50x100 slot give 4 >= 1, so 75 is trimmed
                // from each side, leaving a 50x100 source that matches the slot; otherwise top and
                // bottom are trimmed equally.
                thumbnails[0].run {
                    (width.toFloat() to height.toFloat()).let { (width, height) ->
                        if (width / w >= height / canvas.height) {
                            ((width - height * w / h) / 2).run {
                                sourceRect.set(toFloat(), 0f, width - toFloat(), height)
                            }
                        } else {
                            ((height - width * h / canvas.width) / 2).run {
                                sourceRect.set(0f, toFloat(), width, height - toFloat())
                            }
                        }
                    }
                }
                var slotLeft = firstSlotLeft
                // Thumbnails beyond frameNumber land past the right edge; fewer thumbnails leave
                // the rightmost slots empty.
                for (thumbnail in thumbnails) {
                    destRect.set(slotLeft, 0f, w + slotLeft, h)
                    thumbnailMatrix.reset()
                    canvas.run {
                        save()
                        // Clipping keeps any overflow of a bitmap inside its own slot.
                        clipRect(destRect)
                        // CENTER keeps the crop's aspect ratio; because the crop was shaped for
                        // the slot, a thumbnail the size of the first one fills the slot.
                        thumbnailMatrix.setRectToRect(sourceRect, destRect, Matrix.ScaleToFit.CENTER)
                        drawBitmap(
                                thumbnail,
                                thumbnailMatrix,
                                null
                        )
                        restore()
                    }
                    slotLeft += dividerWidth + w
                }
            }
        }
    }

    fun refresh() {
        invalidate()
    }
}
