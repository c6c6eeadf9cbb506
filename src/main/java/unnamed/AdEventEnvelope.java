/*
 * A BaseEvent that carries a sequence number and one AdEventRecord under a fixed identifier
 * string.
 */
package unnamed;

public class AdEventEnvelope extends BaseEvent {
    public int sequence;
    public AdEventRecord event;

    public AdEventEnvelope() {
        super("com.flurry.android.impl.ads.AdEvent");
    }
}
