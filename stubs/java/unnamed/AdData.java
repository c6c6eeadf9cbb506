package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's ad data (not served): the ad-unit flags VideoPlayerFactory
 * reads, set by whoever builds it.
 */
public class AdData {
    public final AdUnitData adUnitData = new AdUnitData();

    public AdUnitData getAdUnitData() {
        return adUnitData;
    }

    public static class AdUnitData {
        public boolean mraid;
        public boolean videoUriSet;

        public boolean isMraid() {
            return mraid;
        }

        public AdUnitData getVideoState() {
            return this;
        }

        public boolean isVideoUriSet() {
            return videoUriSet;
        }
    }
}
