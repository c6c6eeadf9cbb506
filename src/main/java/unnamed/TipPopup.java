/*
 * Wraps the content in a FrameLayout that a PopupWindow shows. The builder setters only record
 * values, and show() applies them. show places a new window beside the anchor and animates the
 * frame in. dismiss animates the frame out and closes the window only when that animation ends.
 * Translation keyframes and the alpha pair always run together over one duration. The window field
 * holds the last shown window, which isShowing and dismiss consult.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A tip bubble beside an anchor view: the content on a coloured background, sliding and fading
 * in (translation keyframes, alpha) and out again when touched outside. Gravity 3 (LEFT) puts it
 * to the right of the anchor, as the record panel uses it. The arrow and mask are not drawn.
 */
public class TipPopup {
    private final Activity activity;
    private final FrameLayout frame;
    private View anchor;
    /**
     * Only LEFT is singled out in show; any other value places the popup at the anchor's left
     * edge.
     */
    private int gravity = Gravity.LEFT;
    private boolean dismissOnTouchOutside = true;
    /**
     * Durations are in ms. The default 0 makes an animation jump straight to its end values.
     */
    private long showDuration, dismissDuration;
    /**
     * Keyframes for translationX in px; for example, {-20f, 0f} slides the frame in from 20 px to
     * the left. A single value animates from the frame's current offset to that value.
     */
    private float[] showTranslation = {0f}, dismissTranslation = {0f};
    private float showAlphaFrom = 1f, showAlphaTo = 1f, dismissAlphaFrom = 1f, dismissAlphaTo = 1f;
    private PopupWindow window;

    public TipPopup(Activity activity) {
        this.activity = activity;
        this.frame = new FrameLayout(activity);
    }

    /**
     * Adds rather than replaces, so calling it twice stacks both views in the frame.
     */
    public TipPopup setContentView(View view) { frame.addView(view); return this; }
    public TipPopup setBackgroundColor(int color) { frame.setBackgroundColor(color); return this; }
    public TipPopup setAnchor(View anchor) { this.anchor = anchor; return this; }
    public TipPopup setGravity(int gravity) { this.gravity = gravity; return this; }
    public TipPopup setShowTranslation(int delay, int duration, float[] values) { showDuration = duration; showTranslation = values; return this; }
    public TipPopup setShowAlpha(int duration, float from, float to) { showAlphaFrom = from; showAlphaTo = to; return this; }
    public TipPopup setDismissTranslation(int delay, int duration, float[] values) { dismissDuration = duration; dismissTranslation = values; return this; }
    public TipPopup setDismissAlpha(int duration, float from, float to) { dismissAlphaFrom = from; dismissAlphaTo = to; return this; }
    public TipPopup setDismissOnTouchOutside(boolean dismiss) { dismissOnTouchOutside = dismiss; return this; }
    public TipPopup setShowArrow(boolean show) { return this; }
    public TipPopup setArrowSize(int width, int height) { return this; }
    public TipPopup setMaskColor(int color) { return this; }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show() {
        // A finishing activity or a missing anchor makes show a no-op and leaves window as it was.
        if (activity.isFinishing() || anchor == null) {
            return;
        }
        // Each show creates a new window, with the same frame as its content.
        window = new PopupWindow(frame, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A transparent drawable, so only the frame's own colour shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(dismissOnTouchOutside);
        // Because the window is outside-touchable, touches outside it arrive as ACTION_OUTSIDE.
        // Consuming them runs the animated dismiss instead of an instant close.
        window.setTouchInterceptor((v, event) -> {
            if (dismissOnTouchOutside && event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            }
            return false;
        });
        // showAsDropDown puts the window below the anchor. The y offset of minus the anchor's
        // height lifts it level with the anchor's top, and an x offset of the anchor's width puts
        // it just past the right edge. For a 100x40 anchor the offset is (100, -40).
        int x = gravity == Gravity.LEFT ? anchor.getWidth() : 0;
        window.showAsDropDown(anchor, x, -anchor.getHeight());
        // Started right after showAsDropDown, so the content is already on screen while it
        // animates.
        animate(showTranslation, showAlphaFrom, showAlphaTo, showDuration, null);
    }

    public void dismiss() {
        if (isShowing()) {
            // The window closes only at the animation's end. isShowing stays true until then, so a
            // second dismiss in the meantime starts another animation.
            animate(dismissTranslation, dismissAlphaFrom, dismissAlphaTo, dismissDuration, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    window.dismiss();
                }
            });
        }
    }

    /**
     * Both animators share one duration and start together. The end listener, when given, fires
     * once, after the set finishes.
     */
    private void animate(float[] translation, float alphaFrom, float alphaTo, long duration, AnimatorListenerAdapter end) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(frame, "translationX", translation),
                ObjectAnimator.ofFloat(frame, "alpha", alphaFrom, alphaTo));
        set.setDuration(duration);
        if (end != null) {
            set.addListener(end);
        }
        set.start();
    }
}
