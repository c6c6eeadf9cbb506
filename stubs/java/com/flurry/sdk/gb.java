package com.flurry.sdk;

/**
 * Stand-in for the Flurry Ads SDK's ad space (not served, obfuscated name): its types.
 */
public class gb {
    public enum a { INSTREAM, FULLSCREEN }
}
