/*
 * Ends every share manager's hold on a finished share's context.
 */
package unnamed;

import android.content.Context;

public class ContextUtils {
    /** Drops the share managers' hold on context once its share is over. */
    public static void release(Context context) {
        ShareSdkManager.releaseContext(context);
    }
}
