package unnamed;

import cn.hzw.doodle.MaskDoodleView;

/**
 * Replacement for the Doodle library's DoodleOnTouchGestureListener (not served): a drag paints a
 * stroke on the doodle, a pinch scales it around the fingers.
 */
public class DoodleGestureHandler implements TouchGestureTracker.Listener {
    public interface Callback {
        void onSelectionChanged(DoodleBrush doodle, GestureListener item, boolean selected);

        void onTouchPoint(DoodleBrush doodle, float x, float y);

        void onScaleChanged();

        void onDoodleChanged();
    }

    private final MaskDoodleView view;
    private final Callback callback;

    public DoodleGestureHandler(MaskDoodleView view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onDragBegin(float x, float y) {
        view.beginStroke(view.toX(x), view.toY(y));
        callback.onTouchPoint(view, view.toX(x), view.toY(y));
    }

    @Override
    public void onDrag(float x, float y) {
        view.continueStroke(view.toX(x), view.toY(y));
    }

    @Override
    public void onDragEnd() {
        if (view.endStroke()) callback.onDoodleChanged();
    }

    /**
     * A pinch only scales here; the library's listener also pans the doodle as the fingers move
     * and reports selections.
     */
    @Override
    public void onScale(float factor, float focusX, float focusY) {
        view.setDoodleScale(view.getDoodleScale() * factor, view.toX(focusX), view.toY(focusY));
        callback.onScaleChanged();
    }
}
