/*
 * Runs submitted tasks on one shared static ThreadPoolExecutor whose named threads come from a
 * counting factory; execute is the only entry point.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorHolder {

    private static int corePoolSize = 5;
    private static int maxPoolSize = 100;
    private static int keepAliveTime = 10 * 1000;
    /**
     * With the five core threads busy, the next ten tasks wait here and the sixteenth starts a
     * sixth thread; with 100 threads busy and this queue full, execute throws
     * RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);

    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger();

        @Override
        //我们给线程自定义一个名字，非必须
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "myThreadPool thread:" + threadCounter.getAndIncrement());
        }
    };

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);

    public static void execute(Runnable command) {
        executor.execute(command);
    }
}
