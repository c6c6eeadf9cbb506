package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's ad event (not served): its type and the ad's cap info.
 */
public class AdEventRecord {
    public final AdEventType type;
    private final FrequencyCapInfo frequencyCapInfo;

    public AdEventRecord(AdEventType type, FrequencyCapInfo frequencyCapInfo) {
        this.type = type;
        this.frequencyCapInfo = frequencyCapInfo;
    }

    public AdEventRecord getAdObject() {
        return this;
    }

    public FrequencyCapInfo getFrequencyCapInfo() {
        return frequencyCapInfo;
    }
}
