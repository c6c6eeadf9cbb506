package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo 4.x SDK's VideoSourceObject (not served). */
public class VideoSourceObject {
    public android.net.Uri videoPath;
}
