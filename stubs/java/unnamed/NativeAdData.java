package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's native ad data (not served).
 */
public class NativeAdData extends AdData {
    public boolean nativeVideo;

    public boolean hasNativeVideo() {
        return nativeVideo;
    }
}
