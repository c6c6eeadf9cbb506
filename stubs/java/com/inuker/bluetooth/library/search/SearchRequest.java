package com.inuker.bluetooth.library.search;

/**
 * Stands in for BluetoothKit's SearchRequest (library not served): one BLE scan of
 * duration x times milliseconds, run by unnamed.BleClient.search.
 */
public class SearchRequest {

    private final int duration;
    private final int times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }

    public static class Builder {
        private int duration = 3000;
        private int times = 1;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            // A second call replaces these values, whereas BluetoothKit's builder queues another
            // search task.
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
