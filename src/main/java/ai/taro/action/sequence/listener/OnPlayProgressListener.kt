/*
 * Callback passed to play, reporting playback progress times and completion.
 */
package ai.taro.action.sequence.listener

import android.support.annotation.Keep

interface OnPlayProgressListener {

    @Keep
    fun onPlayProgress(time: Long)

    @Keep
    fun onPlayComplete()
}
