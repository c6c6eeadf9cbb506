package unnamed;

/**
 * Write/request result callback of the BLE client (BluetoothKit's BleWriteResponse).
 * code: BleConstants.REQUEST_SUCCESS (0) or a negative BleConstants.REQUEST_* code.
 */
public interface BleResponse {
    void onResponse(int code);
}
