package unnamed

import android.graphics.Bitmap

/**
 * One action frame from the sequence engine: its time in µs, the frame image (ARGB_8888) and the
 * subject's mask (ALPHA_8). The widgets read the time as timestamp; the skip flag is also read as
 * skip and cleared through isSelected; a mask edited in the mask editor is marked masked and sent
 * to the engine as needsMask. The cutout shown in the mask editor is the image.
 */
class ActionFrame(val time: Long, val image: Bitmap, var mask: Bitmap) {
    var isSkipped = false
    var masked = false

    val timestamp: Long get() = time
    val skip: Boolean get() = isSkipped
    var isSelected: Boolean
        get() = isSkipped
        set(value) { isSkipped = value }
    val needsMask: Boolean get() = masked
    val cutout: Bitmap get() = image
}
