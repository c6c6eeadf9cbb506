package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's ad event types (not served).
 */
public enum AdEventType {
    EV_REQUESTED, EV_RENDERED;

    public String getName() {
        return name();
    }
}
