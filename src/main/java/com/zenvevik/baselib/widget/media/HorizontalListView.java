/*
 * Lays out one child per adapter item in a horizontal row, each with zero width and weight 1, so
 * four items get a quarter of the width each. The observer calls fill on every data change, and
 * fill discards all children and asks the adapter for new views.
 */
package com.zenvevik.baselib.widget.media;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views, each given an equal share of the width (the thumbnail strip under
 * the trim bar). The row is rebuilt when the adapter's data changes.
 */
public class HorizontalListView extends LinearLayout {
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so changes in an old adapter no
        // longer rebuild this row.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // No convertView is passed, so the adapter builds every view anew on each rebuild.
            addView(adapter.getView(i, null, this), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
