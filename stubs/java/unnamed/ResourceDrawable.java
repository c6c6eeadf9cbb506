package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable(Resources, int) (not served): shows the raw
 * GIF's first frame, decoded by BitmapFactory; no animation.
 */
public class ResourceDrawable extends BitmapDrawable {
    public ResourceDrawable(Resources res, int rawId) throws IOException {
        super(res, decode(res, rawId));
    }

    private static Bitmap decode(Resources res, int rawId) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(res.openRawResource(rawId));
        if (bitmap == null) {
            throw new IOException("not an image: raw resource " + rawId);
        }
        return bitmap;
    }
}
