package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for NewbieGuide (com.app.hubert.guide, not served): shows guide steps as an overlay
 * on the activity: a dim layer, the step's layout, and a touch target over each highlighted view
 * that runs its HighlightConfig listener. A label is shown once unless setAlwaysShow(true).
 */
public class GuideLauncher {
    private final Activity activity;
    private final List<GuideStep> steps = new ArrayList<>();
    private String label = "guide";
    private boolean alwaysShow;

    private GuideLauncher(Activity activity) {
        this.activity = activity;
    }

    public static GuideLauncher with(Activity activity) {
        return new GuideLauncher(activity);
    }

    public GuideLauncher setLabel(String label) { this.label = label; return this; }
    public GuideLauncher addStep(GuideStep step) { steps.add(step); return this; }
    public GuideLauncher setAlwaysShow(boolean alwaysShow) { this.alwaysShow = alwaysShow; return this; }

    public GuideHandle show() {
        final GuideHandle handle = new GuideHandle();
        SharedPreferences prefs = activity.getSharedPreferences("newbie_guide", Context.MODE_PRIVATE);
        if ((!alwaysShow && prefs.getBoolean(label, false)) || steps.isEmpty()) {
            return handle;
        }
        prefs.edit().putBoolean(label, true).apply();
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only the first step is ever shown, and the guide closes after it; NewbieGuide shows its
        // pages one after another.
        final GuideStep step = steps.get(0);
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.parseColor("#99000000"));
        overlay.setClickable(true);
        if (step.layoutRes != 0) {
            LayoutInflater.from(activity).inflate(step.layoutRes, overlay, true);
        }
        overlay.setOnClickListener(v -> {
            if (step.cancelable) handle.remove();
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handle.overlay = overlay;
        overlay.post(() -> {
            int[] origin = new int[2];
            overlay.getLocationInWindow(origin);
            for (int i = 0; i < step.views.size(); i++) {
                View target = step.views.get(i);
                HighlightConfig config = step.configs.get(i);
                int[] at = new int[2];
                target.getLocationInWindow(at);
                // Each hole is only a transparent touch target, so the dim layer still covers the
                // highlighted view; NewbieGuide clears that area so the view shows through.
                View hole = new View(activity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
                lp.leftMargin = at[0] - origin[0];
                lp.topMargin = at[1] - origin[1];
                if (config != null && config.onClickListener != null) {
                    hole.setOnClickListener(config.onClickListener);
                }
                overlay.addView(hole, lp);
            }
        });
        return handle;
    }
}
