/*
 * Error consumer printing the stack trace of each non-null Throwable received.
 */
package ai.taro.action.sequence.video

import io.reactivex.functions.Consumer

internal object ThumbnailErrorLogger : Consumer<Throwable>
{
    override fun accept(t: Throwable?)
    {
        t?.printStackTrace()
    }
}
