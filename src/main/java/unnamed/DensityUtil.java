/*
 * Converts dp to whole pixels, caching the display density on the first call; 3dp at density 1.5
 * gives 4.
 */
package unnamed;

import android.content.Context;

public class DensityUtil {

    private static float density;

    public static int dpToPx(float value, Context context) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (value * density);
    }

}
