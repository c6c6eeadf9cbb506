package com.inuker.bluetooth.library.model;

/**
 * Stands in for BluetoothKit's BleGattProfile (library not served). The callers only receive it
 * with a connect result and read nothing from it.
 */
public class BleGattProfile {
}
