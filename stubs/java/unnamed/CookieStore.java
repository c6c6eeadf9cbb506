package unnamed;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Stand-in for RxEasyHttp's cookie manager: keeps the server's cookies in memory for the
 * process, through the JDK's cookie handler.
 */
public class CookieStore {
    public static CookieStore create() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
        return new CookieStore();
    }
}
