package ai.taro.action.sequence.video

import unnamed.Consumer

/**
 * Drops playback-progress errors so that subscribe has an error handler.
 */
internal object IgnoreErrorConsumer : Consumer<Throwable>
{
    override fun accept(t: Throwable?) {}
}
