/*
 * Rebuilds its children on each addPoints call: one label per point in list order, then the close
 * label last. Selection lives only in the views' selected state and text colour. A tap first
 * resets every point label and then marks the tapped one yellow. clearSelection relies on the
 * close label being the last child.
 */
package com.zenvevik.commonui.widegt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of auto-cut lengths ("10s", "15s", "60s") followed by a close button. A point that is not
 * selectable is greyed out and ignores taps; a tap on a selectable one marks it and reports its
 * index.
 */
public class CutTimeView extends LinearLayout {
    /**
     * A plain holder: seconds becomes the label text, and selectable sets the colour and whether
     * the label is enabled.
     */
    public static class CutPoint {
        public int seconds;
        public boolean selectable;
    }

    public interface CutTimeListener {
        void onPointClick(int index);

        void onCloseClick();
    }

    private CutTimeListener listener;

    public CutTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setListener(CutTimeListener listener) {
        this.listener = listener;
    }

    public void addPoints(List<CutPoint> points) {
        removeAllViews();
        for (int i = 0; i < points.size(); i++) {
            // Captured in each pass of the loop so that every listener reports its own list index.
            final int index = i;
            CutPoint point = points.get(i);
            TextView view = label(point.seconds + "s", point.selectable ? Color.WHITE : Color.GRAY);
            // A disabled view does not fire its click listener, so points that are not selectable
            // never reach onPointClick.
            view.setEnabled(point.selectable);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                    v.setSelected(true);
                    ((TextView) v).setTextColor(Color.YELLOW);
                    if (listener != null) listener.onPointClick(index);
                }
            });
        }
        label("×", Color.WHITE).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCloseClick();
            }
        });
    }

    public void clearSelection() {
        // Stops one short of the child count to skip the close label, and restores each point's
        // colour from its enabled state.
        for (int i = 0; i < getChildCount() - 1; i++) {
            TextView child = (TextView) getChildAt(i);
            child.setSelected(false);
            child.setTextColor(child.isEnabled() ? Color.WHITE : Color.GRAY);
        }
    }

    private TextView label(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(18);
        // Padding is in pixels and the text size in sp, the units these TextView setters take.
        view.setPadding(40, 20, 40, 20);
        addView(view);
        return view;
    }
}
