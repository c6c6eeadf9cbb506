/*
 * Callback receiving a view with its x, y, width and height.
 */
package unnamed;

import android.view.View;

public interface ViewListeners {
    interface OnViewLayoutListener {

        void onLayout(View view, int x, int y, int width, int height);
    }
}
