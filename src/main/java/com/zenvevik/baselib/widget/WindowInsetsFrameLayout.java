/*
 * Gives every child the same window insets. onApplyWindowInsets passes the incoming insets to each
 * child in turn and returns them unchanged, so the first child cannot consume them for the rest.
 * Adding a child requests a new inset pass so that child receives insets too.
 */
package com.zenvevik.baselib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class WindowInsetsFrameLayout extends FrameLayout {

    public WindowInsetsFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public WindowInsetsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowInsetsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Without this, a child added after the last inset pass would get no insets until
                // the next pass.
                requestApplyInsets();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }

    @Override
    @TargetApi(20)
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {

        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.dispatchApplyWindowInsets(insets);
        }

        return insets;
    }
}
