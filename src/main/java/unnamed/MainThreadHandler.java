/*
 * Lazily creates one Handler on the main looper; it is synchronized so concurrent first calls
 * share one instance.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    private static Handler handler;

    public static synchronized Handler get() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }
}
