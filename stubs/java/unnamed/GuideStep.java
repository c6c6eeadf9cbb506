package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for NewbieGuide's GuidePage (not served): the views to highlight, the layout shown
 * over the dim layer, and whether a tap outside the highlights closes the guide.
 */
public class GuideStep {
    public enum Shape { RECTANGLE, ROUND_RECTANGLE }

    final List<View> views = new ArrayList<>();
    final List<HighlightConfig> configs = new ArrayList<>();
    int layoutRes;
    boolean cancelable = true;

    public static GuideStep newInstance() {
        return new GuideStep();
    }

    public GuideStep addHighlight(View view, HighlightConfig config) {
        views.add(view);
        configs.add(config);
        return this;
    }

    /**
     * The shape and the corner radius are ignored in this stub, whereas NewbieGuide draws the
     * highlight in the given shape with that rounding.
     */
    public GuideStep addHighlight(View view, Shape shape, int round) {
        return addHighlight(view, null);
    }

    public GuideStep setLayoutRes(int layoutRes) { this.layoutRes = layoutRes; return this; }
    public GuideStep setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
}
