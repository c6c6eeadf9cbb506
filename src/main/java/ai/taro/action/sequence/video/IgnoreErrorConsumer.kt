/*
 * Error consumer that drops every Throwable, so stream errors are ignored.
 */
package ai.taro.action.sequence.video

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable>
{
    override fun accept(t: Throwable?) {}
}
