package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Replacement for cn.forward.androids.TouchGestureDetector (Doodle library, not served): reports
 * one-finger drags and two-finger scaling to a Listener.
 */
public class TouchGestureTracker {
    public interface Listener {
        void onDragBegin(float x, float y);

        void onDrag(float x, float y);

        void onDragEnd();

        void onScale(float factor, float focusX, float focusY);
    }

    private final Listener listener;
    private final ScaleGestureDetector scaleDetector;
    private boolean dragging;

    public TouchGestureTracker(Context context, final Listener listener) {
        this.listener = listener;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Only one-finger drags and pinch scaling reach the listener; the library's detector also
     * reports taps, long presses and flings.
     */
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                listener.onDragBegin(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) listener.onDrag(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) listener.onDragEnd();
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
