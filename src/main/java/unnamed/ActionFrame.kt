/*
 * Holds one frame's timestamp and its bitmaps. image is fixed while mask can be replaced. Both
 * flags start false, so a new frame is included and counts as unedited.
 */
package unnamed

import android.graphics.Bitmap

/**
 * One action frame from the sequence engine: its time in µs, the frame image (ARGB_8888) and the
 * subject's mask (ALPHA_8). A skipped frame is left out of the sequence; a mask edited in the mask
 * editor is marked masked and sent to the engine. The cutout shown in the mask editor is the image.
 */
class ActionFrame(val timestamp: Long, val image: Bitmap, var mask: Bitmap) {
    var isSkipped = false
    var masked = false
}
