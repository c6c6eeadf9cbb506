package com.shuyu.gsyvideoplayer.listener;

/** Replacement for GSYVideoPlayer's GSYMediaPlayerListener (not served): what the manager calls. */
public interface GSYMediaPlayerListener {
    /**
     * Only two of the library interface's callbacks are declared; the library's interface also has
     * onPrepared, onError and more.
     */
    void onCompletion();

    void onBackFullscreen();
}
