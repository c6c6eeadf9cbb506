/*
 * Every instance, the base singleton and each platform subclass, adds itself to a static list when
 * constructed. keep and startRelay store the current share's context and callback in that instance
 * and replace any earlier share's. releaseContext walks the list and clears a finished context
 * from whichever managers hold it. The callback is never cleared by release.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the context and callback of the share in progress, which the relay activity it starts
 * (me.rex.sdk.*) reads when it is created. This instance is the one the Facebook SDK relay reads;
 * the platform managers extend it.
 */
public class ShareSdkManager {
    /**
     * Registry of every manager ever constructed; nothing here removes an entry.
     */
    private static final List<ShareSdkManager> managers = new ArrayList<>();
    private static final ShareSdkManager INSTANCE = new ShareSdkManager();
    private Context context;
    private ShareResultCallback callback;

    protected ShareSdkManager() {
        // Guarded so that construction and releaseContext never touch the list at the same time.
        synchronized (managers) {
            managers.add(this);
        }
    }

    public static ShareSdkManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public ShareResultCallback getCallback() {
        return callback;
    }

    static void releaseContext(Context context) {
        synchronized (managers) {
            for (ShareSdkManager manager : managers) {
                // Matched by identity, not equals: only managers holding this exact object are
                // cleared.
                if (manager.context == context) manager.context = null;
            }
        }
    }

    /** Keeps the context and callback of the share that starts now. */
    protected void keep(Context context, ShareResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Keeps context and callback, then starts the relay with "type" and the given extras. */
    protected void startRelay(Activity activity, Class<? extends Activity> relay, ShareContentType.ShareType type,
                              Bundle extras, ShareResultCallback callback) {
        keep(activity, callback);
        // The type goes in as a Serializable enum extra, which a relay reads back under "type".
        Intent intent = new Intent(activity, relay).putExtra("type", type);
        // Extras are copied after "type", so an extras key named "type" would replace it.
        if (extras != null) intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
