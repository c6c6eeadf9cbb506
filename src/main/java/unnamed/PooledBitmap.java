/*
 * A reference-counted ARGB_8888 bitmap of fixed size. When its count reaches zero, onRelease
 * returns it to its pool, or frees the pixels if it has no pool.
 */
package unnamed;

import android.graphics.Bitmap;

public class PooledBitmap extends PooledRef<PooledBitmap> {
    private final Bitmap bitmap;
    public PooledBitmap(Recycler<PooledBitmap> pool, int width, int height) {
        super(pool);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onRelease() {
        if (pool != null) {
            pool.recycle(this);
        } else {
            bitmap.recycle();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
