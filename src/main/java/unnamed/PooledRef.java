/*
 * Reference-counted object that remembers the pool it returns to.
 */
package unnamed;

public abstract class PooledRef<T> extends RefCountedObject {
    protected final Recycler<T> pool;

    public PooledRef(Recycler<T> pool) {
        this.pool = pool;
    }

    @Override
    protected abstract void onRelease();

}
