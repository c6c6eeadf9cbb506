package unnamed;

import android.content.Context;

/**
 * Replacement for the Doodle library's DoodleTouchDetector (not served): the touch detector a
 * doodle view hands its touches to.
 */
public class DoodleTouchHandler extends TouchGestureTracker {
    public DoodleTouchHandler(Context context, TouchGestureTracker.Listener listener) {
        super(context, listener);
    }
}
