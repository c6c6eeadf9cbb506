/*
 * Consumer that discards each EncodeProgress item an encode stream emits.
 */
package ai.taro.action.sequence.video

import io.reactivex.functions.Consumer
import unnamed.EncodeProgress

internal object ResultIgnoringConsumer : Consumer<EncodeProgress>
{
    override fun accept(t: EncodeProgress) {}
}
