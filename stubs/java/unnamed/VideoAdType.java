package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's video ad types (not served).
 */
public enum VideoAdType {
    VIDEO_AD_TYPE_NATIVE, VIDEO_AD_TYPE_CLIPS, VIDEO_AD_TYPE_MRAID
}
