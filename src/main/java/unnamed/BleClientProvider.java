/*
 * Lazily creates one shared BleClient from the first Context passed in; later contexts are
 * ignored.
 */
package unnamed;

import android.content.Context;

public class BleClientProvider {

    private static BleClient instance;

    static public BleClient getInstance(Context context) {
        if (instance == null) {
            instance = new BleClient(context);
        }

        return instance;
    }
}
