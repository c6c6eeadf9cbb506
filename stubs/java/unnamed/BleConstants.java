package unnamed;

/**
 * Codes of the BLE client (BluetoothKit's Constants). The TARO-M1 GATT UUIDs are in TaroConstants.
 */
public class BleConstants {

    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int REQUEST_CANCELED = -2;
    public static final int BLUETOOTH_DISABLED = -5;
    public static final int REQUEST_TIMEDOUT = -7;

    /** getConnectionState values */
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTING = 1;
    public static final int STATUS_DEVICE_CONNECTED = 2;

    /** BleConnectListener values */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
