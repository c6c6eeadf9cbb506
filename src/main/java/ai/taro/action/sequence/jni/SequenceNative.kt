/*
 * Wraps a native sequence engine behind a handle that create() obtains, and passes that handle to
 * SequenceJni on every call. Call create first, then prepare with a path; a successful prepare
 * fills in width, height and duration, and seeking and thumbnails assert that it succeeded.
 * processActionSequence hands this object to native code, which calls back onActionSequenceFrame
 * with each frame; the frame is stored in frames and then passed to the listener. encodeVideo
 * first sends the masks of kept, masked frames. The clip start is stored so that slow-motion
 * offsets are measured from it.
 */
package ai.taro.action.sequence.jni

import ai.taro.action.sequence.SequenceJni
import ai.taro.action.sequence.listener.OnActionSequenceFrameListener
import ai.taro.action.sequence.listener.OnGetFrameThumbnailListener
import ai.taro.action.sequence.listener.OnPlayProgressListener
import android.graphics.Bitmap
import android.support.annotation.Keep
import android.view.Surface
import unnamed.ActionFrame

class SequenceNative {

    /**
     * Zero until create() stores the native handle; several methods assert it is positive before
     * using it.
     */
    private var nativeHandle: Long = 0
    /**
     * Set only when nativePrepare returns a non-negative result; a failed prepare leaves this flag
     * and the dimensions unchanged.
     */
    private var prepared: Boolean = false

    private var state: Int = 0   // 0 = idle, 1 = processing, 2 = done

    private var listener: OnActionSequenceFrameListener? = null

    var width = 0
        private set
    var height = 0
        private set
    var duration: Long = 0
        private set

    private var clipStart = 0L
    /**
     * Stays -1 until setClip is called.
     */
    private var clipEnd = -1L

    private var playing = false

    // ActionFrames to save and skip
    private val frames = ArrayList<ActionFrame>()

    fun setOnActionSequenceFrameListener(listener: OnActionSequenceFrameListener?) {
        this.listener = listener
    }

    fun create() {
        nativeHandle = SequenceJni.nativeCreate()
    }

    fun prepare(path: String) {
        assert(nativeHandle > 0)
        val result = SequenceJni.nativePrepare(nativeHandle, path)
        if (result >= 0) {
            prepared = true
            width = SequenceJni.nativeGetWidth(nativeHandle)
            height = SequenceJni.nativeGetHeight(nativeHandle)
            duration = SequenceJni.nativeGetDuration(nativeHandle)
        }
    }

    fun setSurface(surface: Surface) {
        assert(nativeHandle > 0)
        SequenceJni.nativeSetSurface(nativeHandle, surface)
    }

    fun seekTo(position: Long) {
        assert(prepared)
        SequenceJni.nativeSeekTo(nativeHandle, position)
    }

    fun processActionSequence() {
        assert(nativeHandle > 0)
        state = 1
        val result = SequenceJni.nativeProcessActionSequence(nativeHandle, this)
        // A result of zero marks the work done; any other result returns the state to idle.
        state = if (result == 0) 2 else 0
    }

    @Keep
    fun onActionSequenceFrame(time: Long, image: Bitmap, mask: Bitmap) {
        val frame = ActionFrame(time, image, mask)
        frames.add(frame)
        listener?.onActionSequenceFrame(frame)
    }

    @Keep
    fun newBitmap(width: Int, height: Int, config: Int): Bitmap {
        // Config 1 gives ARGB_8888, and any other value gives an alpha-only ALPHA_8 bitmap.
        return Bitmap.createBitmap(width, height, if (config == 1) Bitmap.Config.ARGB_8888 else Bitmap.Config.ALPHA_8)
    }

    private fun saveMasks() {
        // Only frames that are not skipped and carry a mask are sent.
        frames.filter { !it.isSkipped && it.masked }.forEach {
            SequenceJni.nativeSaveMask(nativeHandle, it.timestamp, it.mask)
        }
    }

    fun setSkipFrame(frame: ActionFrame) {
        SequenceJni.nativeSetSkipFrame(nativeHandle, frame.timestamp, frame.isSkipped)
    }

    fun getThumbnails(count: Int, width: Int, height: Int, listener: OnGetFrameThumbnailListener) {
        assert(prepared)
        SequenceJni.nativeGetThumbnails(nativeHandle, count, width, height, listener)
    }

    fun encodeVideo(outPath: String) {
        assert(nativeHandle > 0)
        // Masks are sent before the encode call starts.
        saveMasks()
        SequenceJni.nativeEncodeVideo(nativeHandle, outPath, width.toLong(), height.toLong())
    }

    fun play(listener: OnPlayProgressListener) {
        assert(nativeHandle > 0)
        // True only while the nativePlay call is running.
        playing = true
        SequenceJni.nativePlay(nativeHandle, listener)
        playing = false
    }

    fun setClip(start: Long, end: Long) {
        clipStart = start
        clipEnd = end
        SequenceJni.nativeSetClip(nativeHandle, start, end)
    }

    // Sets slow motion from current clip start point plus offsets.
    fun setSlowMotion(startOffset: Long, endOffset: Long) {
        // Example: a clip start of 1000 with offsets 200 and 500 gives 1200 to 1700; before
        // setClip, clipStart is 0, so the offsets act as absolute times.
        SequenceJni.nativeSetSlowMotion(nativeHandle, clipStart + startOffset, clipStart + endOffset)
    }

    companion object
}
