/*
 * Supplies fixed-size PooledBitmaps to a pool: a returned bitmap is reset to one reference and
 * reused, otherwise a new one bound to that pool is made.
 */
package unnamed;

public class BitmapPoolFactory implements ItemFactory<PooledBitmap> {
    private final int width;
    private final int height;

    public BitmapPoolFactory(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public PooledBitmap create(Recycler<PooledBitmap> pool, PooledBitmap reuse) {
        if (reuse != null) {
            reuse.reset();
            return reuse;
        } else {
            return new PooledBitmap(pool, width, height);
        }
    }
}
