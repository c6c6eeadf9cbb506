package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo 4.x SDK's ImageObject (not served). */
public class ImageObject {
    public String imagePath;
}
