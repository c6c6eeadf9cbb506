package unnamed;

/**
 * Connection status listener of the BLE client (BluetoothKit's BleConnectStatusListener);
 * status BleConstants.STATUS_CONNECTED (0x10) or STATUS_DISCONNECTED (0x20).
 */
public interface BleConnectListener {
    void onConnectStatusChanged(String mac, int status);
}
