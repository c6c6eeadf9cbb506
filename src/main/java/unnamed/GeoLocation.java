/*
 * Latitude and longitude as floats; toString prints them as lat and lon.
 */
package unnamed;

public class GeoLocation {
    public float latitude;
    public float longitude;

    @Override
    public String toString() {
        return "\n { \n " + "lat " + this.latitude + ",\n " + "lon " + this.longitude + "\n } \n";
    }
}
