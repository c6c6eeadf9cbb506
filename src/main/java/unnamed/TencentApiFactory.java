/*
 * Hands out the QQ app id as a fixed string; the Context argument is never read.
 */
package unnamed;

import android.content.Context;

public class TencentApiFactory {
    /** The app's QQ open-platform id (placeholder, as the code leaves its keys). */
    public static String getQqAppId(Context context) {
        return "YOUR_QQ_APP_ID";
    }
}
