/*
 * Converts dp and sp to pixels and reports the screen size. Most methods use the application-wide
 * display metrics from BaseApp; dpToPx uses a caller-supplied Context and rounds.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenvevik.baselib.BaseApp;

public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics() {
        return BaseApp.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(){
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(){
        return getDisplayMetrics().heightPixels;
    }

    /**
     * Unlike dpToPx, the result is left as an unrounded float.
     */
    public static float dpToPixel(float dp) {
        return dp * getDisplayMetrics().density;
    }

    /**
     * scaledDensity includes the user's font-size setting, so the same sp can map to different
     * pixel counts on one device.
     */
    public static float spToPixel(float sp) {
        return sp * getDisplayMetrics().scaledDensity;
    }
}
