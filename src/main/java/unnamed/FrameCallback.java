/*
 * Receives a DoodleBrush at start, then bitmaps each paired with a Runnable.
 */
package unnamed;

import android.graphics.Bitmap;

public interface FrameCallback {
    void onStart(DoodleBrush brush);

    void onBitmapReady(DoodleBrush brush, Bitmap bitmap, Runnable next);
}
