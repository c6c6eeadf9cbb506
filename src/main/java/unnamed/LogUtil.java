/*
 * Writes debug-level log lines under the fixed tag "LogUtil".
 */
package unnamed;

import android.util.Log;

public class LogUtil {
    public static void print(String msg) {
        Log.d("LogUtil", msg);
    }
}
