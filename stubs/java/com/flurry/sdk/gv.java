package com.flurry.sdk;

import android.content.Context;

import unnamed.AdData;

/**
 * Stand-in for the Flurry Ads SDK's fallback player for a local URI (not served, obfuscated name).
 */
public class gv extends gq {
    public final String videoUri;

    public gv(Context context, String videoUri, AdData adData, gq.a listener, boolean useFileAdCache) {
        this.videoUri = videoUri;
    }
}
