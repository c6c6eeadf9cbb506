/*
 * Takes back items for reuse, as ObjectPool does with its free list.
 */
package unnamed;

public interface Recycler<T> {
    void recycle(T item);
}
