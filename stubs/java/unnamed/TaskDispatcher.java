package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's task dispatcher (not served): runs UI tasks on the main looper.
 */
public class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(UiTask task) {
        MainThreadHandler.get().post(task);
    }
}
