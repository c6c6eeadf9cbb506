package com.shuyu.gsyvideoplayer.listener;

/** Replacement for GSYVideoPlayer's VideoAllCallBack (not served): the app only clears it (null). */
public interface VideoAllCallBack {
}
