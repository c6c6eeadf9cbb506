package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo 4.x SDK's TextObject (not served). */
public class TextObject {
    public String text;
}
