package unnamed;

import android.view.View;

/**
 * Holder for interfaces listening to layout changes.
 */
public interface LayoutListeners {

    interface OnBoundsChangedListener {
        /**
         * Reports a view's new width and height together with its total and bottom insets.
         */
        void onBoundsChanged(View v, int width, int height, int totalInset, int bottomInset);
    }

}
