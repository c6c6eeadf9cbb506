/*
 * Prints the stack trace of any non-null error an Rx stream delivers.
 */
package ai.taro.action.sequence.video

import io.reactivex.functions.Consumer

internal object FrameErrorLogger : Consumer<Throwable>
{
    override fun accept(t: Throwable?)
    {
        t?.printStackTrace()
    }
}
