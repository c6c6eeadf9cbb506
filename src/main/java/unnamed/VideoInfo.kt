package unnamed

/**
 * 原生影片資訊實體類別
 *
 * 作為從 [SequenceNative] 所存取的影片資訊採用的實體類別
 *
 * @property width Int
 * @property height Int
 * @property duration Long
 */
data class VideoInfo(
    var width: Int,
    var height: Int,
    var duration: Long,
)
