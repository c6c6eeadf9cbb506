package com.shuyu.gsyvideoplayer.listener;

/** Replacement for GSYVideoPlayer's VideoAllCallBack (not served), reduced to the player's events. */
public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
