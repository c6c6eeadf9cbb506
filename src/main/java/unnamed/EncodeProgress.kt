/*
 * Mutable value holder for an encode's progress, output path and completion flag.
 */
package unnamed

data class EncodeProgress(
    var progress: Int,
    var path: String,
    var finished: Boolean,
)
