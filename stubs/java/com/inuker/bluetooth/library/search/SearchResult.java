package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for BluetoothKit's SearchResult (library not served): one device seen by a scan.
 * Equal when the device is equal, and Parcelable, as in BluetoothKit.
 */
public class SearchResult implements Parcelable {

    public BluetoothDevice device;
    private final String name;

    /**
     * This holds only a device and a name, with no RSSI or scan record, which BluetoothKit's
     * SearchResult carries and writes to its parcel.
     */
    public SearchResult(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    /** The advertised name, or "NULL" for an unnamed device (BluetoothKit's rule). */
    public String getName() {
        return name != null ? name : "NULL";
    }

    public String getAddress() {
        return device != null ? device.getAddress() : "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && device != null && device.equals(((SearchResult) o).device);
    }

    @Override
    public int hashCode() {
        return device != null ? device.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(device, flags);
        out.writeString(name);
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            BluetoothDevice device = in.readParcelable(BluetoothDevice.class.getClassLoader());
            return new SearchResult(device, in.readString());
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
