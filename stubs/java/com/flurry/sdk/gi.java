package com.flurry.sdk;

import android.content.Context;

import unnamed.VideoAdView;

/**
 * Stand-in for the Flurry Ads SDK's plain video controller (not served, obfuscated name).
 */
public class gi extends gm {
    public gi(Context context, VideoAdView host) {
        super(context);
    }
}
