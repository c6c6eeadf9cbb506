package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo 4.x SDK's WeiboMultiMessage (not served): the parts of one post. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    /**
     * This field is typed WebpageObject here, while the SDK types it as its base media object
     * class.
     */
    public WebpageObject mediaObject;
    public VideoSourceObject videoSourceObject;
}
