package ai.taro.action.sequence.video

import unnamed.Consumer

/**
 * Prints frame-analysis errors. A null throwable is ignored.
 */
internal object FrameErrorLogger : Consumer<Throwable>
{
    override fun accept(t: Throwable?)
    {
        t?.printStackTrace()
    }
}
