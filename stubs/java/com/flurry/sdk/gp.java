package com.flurry.sdk;

import android.content.Context;

import unnamed.AdData;

/**
 * Stand-in for the Flurry Ads SDK's player built from ad data alone (not served, obfuscated name).
 */
public class gp extends gq {
    public gp(Context context, AdData adData, gq.a listener, boolean useFileAdCache) {
    }
}
