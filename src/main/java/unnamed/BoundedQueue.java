/*
 * FIFO queue holding at most capacity items; once it is full, each add evicts the oldest item
 * first.
 */
package unnamed;

import java.util.LinkedList;

public class BoundedQueue<E> {

  private LinkedList<E> items = new LinkedList<>();
  private int capacity;

  public BoundedQueue(int capacity) {
    this.capacity = capacity;
  }

  public void add(E item) {
    if (items.size() >= capacity) {
      items.poll();
    }
    items.offer(item);
  }

  /**
   * Throws NoSuchElementException when the queue is empty, as peekFirst does.
   */
  public E peekLast() {
    return items.getLast();
  }

  public E peekFirst() {
    return items.getFirst();
  }

  public int size() {
    return items.size();
  }

  public boolean isFull() {
    return size() == capacity;
  }

}
