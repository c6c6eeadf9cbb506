package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Flurry Ads SDK's task dispatcher (not served): runs UI tasks on the main looper.
 */
public class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(UiTask task) {
        handler.post(task);
    }
}
