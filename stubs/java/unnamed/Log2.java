package unnamed;

import android.util.Log;

/**
 * Stand-in for the Flurry Ads SDK's logger (not served): writes to android.util.Log.
 */
public class Log2 {
    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
