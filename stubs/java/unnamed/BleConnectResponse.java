package unnamed;

import com.inuker.bluetooth.library.model.BleGattProfile;

/** Connect result callback of the BLE client (BluetoothKit's BleConnectResponse); code 0 = connected, services discovered. */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
