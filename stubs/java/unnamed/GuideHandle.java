package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Replacement for NewbieGuide's Controller (not served): removes the shown guide overlay.
 */
public class GuideHandle {
    View overlay;

    public void remove() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
