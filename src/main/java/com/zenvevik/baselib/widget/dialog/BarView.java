/*
 * A View that adds nothing to the platform View: it draws nothing and holds no state.
 */
package com.zenvevik.baselib.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * A HUD indicator style; the app shows only the spinner, so this one stays blank.
 */
public class BarView extends View {
    public BarView(Context context) {
        super(context);
    }
}
