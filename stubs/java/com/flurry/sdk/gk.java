package com.flurry.sdk;

import android.content.Context;

import java.util.List;

import unnamed.AdAsset;
import unnamed.VideoAdView;

/**
 * Stand-in for the Flurry Ads SDK's in-stream video controller (not served, obfuscated name).
 */
public class gk extends gm {
    public gk(Context context, VideoAdView host, List<AdAsset> assets, int offset) {
        super(context);
    }
}
