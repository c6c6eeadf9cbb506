package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/**
 * Replacement for GSYVideoPlayer's GSYVideoBaseManager (not served): holds a shared MediaPlayer
 * and the current and previous player listeners.
 */
public abstract class GSYVideoBaseManager {
    protected MediaPlayer mediaPlayer;
    /**
     * The listeners are held strongly here, while the library keeps both as weak references.
     */
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;

    protected void init() {
        mediaPlayer = new MediaPlayer();
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
