package ai.taro.action.sequence.video

import android.media.MediaPlayer

/**
 * Once the player is prepared, plays the track at half volume on both channels.
 */
internal object PlayerPreparedListener : MediaPlayer.OnPreparedListener
{
    override fun onPrepared(mediaPlayer: MediaPlayer?)
    {
        mediaPlayer?.setVolume(0.5f, 0.5f)
        mediaPlayer?.start()
    }
}
