package unnamed;

import com.inuker.bluetooth.library.search.SearchResult;

/** Scan callback of the BLE client (BluetoothKit's SearchResponse). */
public interface BleSearchResponse {
    void onSearchStarted();

    void onDeviceFound(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
