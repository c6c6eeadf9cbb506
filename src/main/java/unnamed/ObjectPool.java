package unnamed;

import java.util.ArrayList;

/**
 * A pool of reusable objects with two parts:
 *
 * 1. User code acquires items from the pool with {@link #acquire()}. If an existing object is
 *    available for reuse, it is reused, otherwise a new object is created.
 *
 * 2. A pooled object can be release from user code with {@link PooledRef#release()}, which may
 *    decide to reuse the item by putting it on the freeItem list, or destroy it on its own.
 *
 * The main point of the pool is to reuse to existing objects instead of freeing old objects
 *  and allocating new.
 */
public class ObjectPool<T> implements Recycler<T> {
    private final ItemFactory<T> factory;
    private final PoolListener listener;
    private final ArrayList<T> freeItems = new ArrayList<>();

    /** The number of new items this pool may still create
     *  0 - no new items may be created
     * -1 for "unlimited."
     */
    private int capacity;

    public interface PoolListener {
        public void onAvailable(ObjectPool<?> pool);
    }

    public ObjectPool(ItemFactory<T> factory) {
        this(factory, null, -1);
    }

    public ObjectPool(ItemFactory<T> factory, PoolListener listener, int capacity) {
        this.factory = factory;
        this.listener = listener;
        this.capacity = capacity;
    }

    /**
     * Free items are reused last-in, first-out. Returns null only when none are free and no
     * creations remain.
     */
    public synchronized T acquire() {

        if(!freeItems.isEmpty()) {
            T item = freeItems.remove(freeItems.size() - 1);
            // Reused items also go through the factory so it can reset them.
            return factory.create(this, item);
        }

        if (capacity==0)
            return null;

        // -1 is never decremented, so an unlimited pool stays unlimited.
        if (capacity>0)
            --capacity;

        // 不限制capacity 或 可用items为空
        return factory.create(this, null);
    }

    @Override
    public void recycle(T item) {

        boolean available;
        // hold a lock over just the part that modifies tha pool size
        synchronized (this) {
            // True only when the pool was starved, so the listener hears when acquire can succeed
            // again.
            available = capacity == 0 && freeItems.isEmpty();
            // There is no duplicate check: recycling an item twice lists it twice.
            freeItems.add(item);
        }

        if (available && listener != null) {
            // Called outside the lock so the listener does not run while holding the pool's
            // monitor.
            listener.onAvailable(this);
        }

    }
}
