package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo 4.x SDK's WebpageObject (not served). */
public class WebpageObject {
    public String actionUrl;
    public String title;
    public String description;
}
