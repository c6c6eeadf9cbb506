package com.flurry.sdk;

import android.net.Uri;

import unnamed.VideoAdType;

/**
 * Stand-in for the Flurry Ads SDK's typed video player (not served, obfuscated name).
 */
public class ge extends gq {
    public final VideoAdType type;
    public Uri videoUri;

    public ge(VideoAdType type) {
        this.type = type;
    }

    public void setVideoUri(Uri uri) {
        this.videoUri = uri;
    }
}
