/*
 * Scales a bitmap with filtering and can free the original.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** The bitmap scaled to width x height (null stays null); recycle frees the source. */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height, boolean recycle) {
        if (source == null) return null;
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap can hand back the source itself when the size already matches, so
        // recycling it then would free the returned bitmap.
        if (recycle && scaled != source) source.recycle();
        return scaled;
    }
}
