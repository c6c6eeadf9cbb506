/*
 * Makes a pool item; item is one to reuse, or null for new.
 */
package unnamed;

public interface ItemFactory<T> {
    T create(Recycler<T> pool, T item);
}
