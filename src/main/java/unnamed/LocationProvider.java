/*
 * Process-wide singleton over the system LocationManager. getInstance creates it from the first
 * caller's context. getLastLocation asks the GPS and network providers for cached fixes and keeps
 * the newest. release drops the singleton, so the next getInstance builds a new one. No fresh fix
 * is ever requested, so the answer can be null or old.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location, from the GPS or network provider.
 */
public class LocationProvider {
    @SuppressLint("StaticFieldLeak")
    private static LocationProvider instance;
    private final LocationManager locationManager;

    private LocationProvider(Context context) {
        // The application context is used so the singleton never keeps an activity alive.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Later calls ignore their context argument.
     */
    public static synchronized LocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocationProvider(context);
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                // The newer getTime wins; on equal times the GPS fix, read first, stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.log("location", String.valueOf(e));
            }
        }
        // Null when neither provider has a cached fix.
        return best;
    }

    public void release() {
        // Locks the same class monitor as the static synchronized getInstance, so a release cannot
        // interleave with creation.
        synchronized (LocationProvider.class) {
            instance = null;
        }
    }
}
