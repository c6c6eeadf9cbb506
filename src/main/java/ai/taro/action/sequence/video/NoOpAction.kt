/*
 * Rx Action whose run does nothing, used where a callback is required.
 */
package ai.taro.action.sequence.video

import io.reactivex.functions.Action

internal object NoOpAction : Action
{
    override fun run() {}
}
