/*
 * Mutable holder whose setters store values without checks; the auto-cut reading is only a
 * convention between its writers and readers.
 */
package unnamed;

/**
 * A point with a name and an address. The auto-cut reuses it for a segment: start second in
 * latitude, end second in longitude, the video id in name and the segment's file in address.
 */
public class LocationPoint {
    private double latitude;
    private double longitude;
    private String name;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * name has a setter but no getter here.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
