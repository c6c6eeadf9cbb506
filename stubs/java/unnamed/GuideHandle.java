package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Replacement for NewbieGuide's Controller (not served): removes the shown guide overlay.
 */
public class GuideHandle {
    View overlay;

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void remove() {
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
