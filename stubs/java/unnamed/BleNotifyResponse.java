package unnamed;

import java.util.UUID;

/** Notification callback of the BLE client (BluetoothKit's BleNotifyResponse); onResponse(0) once notifications are on. */
public interface BleNotifyResponse extends BleResponse {
    void onNotify(UUID service, UUID character, byte[] value);
}
