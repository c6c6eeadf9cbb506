/*
 * Counts holders, starting at one. release decrements and calls onRelease exactly when the count
 * reaches zero, and it asserts that the count never goes negative. reset is allowed only at zero
 * and brings a released object back to one.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RefCountedObject {
    private final AtomicInteger refCount = new AtomicInteger();

    public RefCountedObject() {
        refCount.set(1);
    }

    public void reset() {
        Assertions.assertEqualsInt(0, refCount.get());
        refCount.set(1);
    }

    public final void release() {
        int c = refCount.decrementAndGet();
        if (c == 0)
            onRelease();
        else
            Assertions.assertGreater(c, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 抽象
    ///////////////////////////////////////////////////////////////////////////
    protected abstract void onRelease();

}
