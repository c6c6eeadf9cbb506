/*
 * Keeps one AdEventStats per frequency-cap id in a map guarded by the instance lock. recordEvent
 * creates or updates the entry for an event's cap id. getAllStats returns a snapshot copy.
 * removeExpiredStats prunes entries whose last event is older than their time-to-live.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdStatsTracker {
    private static final String TAG = "yv";
    private final HashMap<String, AdEventStats> statsById = new HashMap<>();

    public synchronized void recordEvent(AdEventRecord event) {
        if (event == null) {
            return;
        }
        // Events with no cap info, or with an empty cap id, are ignored, so no entry is created
        // for them.
        FrequencyCapInfo frequencyCapInfo = event.getAdObject().getFrequencyCapInfo();
        if (frequencyCapInfo == null) {
            return;
        }
        String id = frequencyCapInfo.capId;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        AdEventStats adStats = this.statsById.get(id);
        if (adStats == null) {
            // The time-to-live is taken from the first event seen for this id and is not updated
            // by later events.
            adStats = new AdEventStats(id, frequencyCapInfo.streamCapDurationMillis);
            this.statsById.put(id, adStats);
        }
        adStats.setLastEventName(event.type.getName());
        adStats.setLastEventTimeMillis(System.currentTimeMillis());
        if (AdEventType.EV_RENDERED.equals(event.type)) {
            adStats.setRenderedTimeMillis(System.currentTimeMillis());
        }
        adStats.setLastEventType(event.type.getName());
    }

    public synchronized List<AdEventStats> getAllStats() {
        return new ArrayList<>(this.statsById.values());
    }

    public synchronized void removeExpiredStats() {
        // Iterates a copy so that removing from the map inside the loop does not break iteration.
        // Example: an entry last updated at 1000 with a TTL of 500 is removed once the current
        // time exceeds 1500.
        for (AdEventStats adStats : getAllStats()) {
            if (System.currentTimeMillis() > adStats.getLastEventTimeMillis() + adStats.getTtlMillis()) {
                this.statsById.remove(adStats.getId());
            }
        }
    }
}
