/*
 * Records the latest ad event for one frequency-cap id. AdStatsTracker creates one of these per id
 * and updates the last event name, type and time on each event. It sets the rendered time only on
 * EV_RENDERED. It drops the entry once the time-to-live has passed since the last event.
 */
package unnamed;

public class AdEventStats {
    private final String id;
    /**
     * Fixed at construction; it is added to lastEventTimeMillis to decide when the entry expires.
     */
    private final long ttlMillis;
    private String lastEventName;
    private long renderedTimeMillis;
    private long lastEventTimeMillis;
    private String lastEventType;

    public AdEventStats(String id, long ttlMillis) {
        this.id = id;
        this.ttlMillis = ttlMillis;
    }

    public String getId() {
        return this.id;
    }

    public long getTtlMillis() {
        return this.ttlMillis;
    }

    public long getRenderedTimeMillis() {
        return this.renderedTimeMillis;
    }

    public long getLastEventTimeMillis() {
        return this.lastEventTimeMillis;
    }

    public String getLastEventType() {
        return this.lastEventType;
    }

    public void setLastEventName(String lastEventName) {
        this.lastEventName = lastEventName;
    }

    public void setRenderedTimeMillis(long renderedTimeMillis) {
        this.renderedTimeMillis = renderedTimeMillis;
    }

    public void setLastEventTimeMillis(long lastEventTimeMillis) {
        this.lastEventTimeMillis = lastEventTimeMillis;
    }

    public void setLastEventType(String lastEventType) {
        this.lastEventType = lastEventType;
    }
}
