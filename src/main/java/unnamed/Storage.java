package unnamed;

import android.app.Application;

/**
 * Keeps the Application for helpers that have no Context of their own.
 */
public class Storage {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }
}
