package com.shuyu.gsyvideoplayer.utils;

/**
 * Replacement for GSYVideoPlayer's GSYVideoType (not served): the display type setting, which the
 * app sets and nothing reads (the replacement player always fills its surface).
 */
public class GSYVideoType {
    public static final int SCREEN_TYPE_FULL = 4;

    /**
     * The type is dropped here, while the library stores it and scales the video by it.
     */
    public static void setShowType(int type) {
    }
}
