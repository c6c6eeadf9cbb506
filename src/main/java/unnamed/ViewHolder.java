/*
 * Wraps a root view and caches findViewById results by id, so repeated lookups skip searching the
 * view tree.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    private View rootView;
    private SparseArray<View> views;

    private ViewHolder(View v) {
        rootView = v;
        views = new SparseArray<View>();
    }

    public static ViewHolder of(View v) {
        return new ViewHolder(v);
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    public <T extends View> T findView(int id) {
        // A missing id caches null, which reads back as a miss, so the tree is searched again on
        // the next call.
        View v = views.get(id);
        if (v == null) {
            v = rootView.findViewById(id);
            views.put(id, v);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) v;
    }

    public View getRootView() {
        return rootView;
    }

    public void setText(int id, String text) {
        TextView tv = findView(id);
        tv.setText(text);
    }

    public void setOnClick(int id, View.OnClickListener l) {
        findView(id).setOnClickListener(l);
    }
}
