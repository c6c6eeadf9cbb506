/*
 * Called with the Application at start; the empty init makes the call a no-op.
 */
package unnamed;

import android.app.Application;

/**
 * Initialised at application start. Nothing reads the Application back from here, so init keeps
 * nothing.
 */
public class Storage {
    public static void init(Application application) {
    }
}
