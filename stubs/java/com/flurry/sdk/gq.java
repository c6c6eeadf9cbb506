package com.flurry.sdk;

/**
 * Stand-in for the Flurry Ads SDK's video player base (not served, obfuscated name).
 */
public class gq {
    /** Player listener; no members are called. */
    public interface a {
    }
}
