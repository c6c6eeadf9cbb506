/*
 * Builds absolute file paths. The three root-based builders create the root directory on every
 * call. Names come from the clock, from a random UUID, or from the recording's own name.
 * mediaPathFor is the one fixed mapping: VID_123.mp4 maps to VID_123_action.mp4 in the root.
 */
package unnamed

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * Where the app writes its videos: recordings and outputs under [TaroConstants.taroRootDir],
 * intermediate audio under the app's own files directory. Every path returned is new.
 */
object AppPaths {

    /**
     * mkdirs leaves an existing directory untouched, so every path-building call can run it.
     */
    private fun root(): File = File(TaroConstants.taroRootDir).apply { mkdirs() }

    /** A new file for a raw recording. */
    fun createVideoPath(): String = File(root(), "VID_" + System.currentTimeMillis() + ".mp4").absolutePath

    /** A new output video. */
    fun newOutputPath(): String = File(root(), UUID.randomUUID().toString() + ".mp4").absolutePath

    /** A new intermediate audio file (AAC or MP3 in an MP4 container). */
    fun newOutputPath(context: Context): String =
        File(context.getExternalFilesDir(null), UUID.randomUUID().toString() + ".m4a").absolutePath

    /** The encoded action-sequence video made from the recording at videoPath. */
    fun mediaPathFor(videoPath: String): String =
        File(root(), File(videoPath).nameWithoutExtension + "_action.mp4").absolutePath
}
