/*
 * Single-method callback, usable as a lambda, that receives each processed ActionFrame.
 */
package ai.taro.action.sequence.listener

import android.support.annotation.Keep
import unnamed.ActionFrame

fun interface OnActionSequenceFrameListener {

    @Keep
    fun onActionSequenceFrame(frame: ActionFrame)
}
