/*
 * A LinearLayout whose background is one GradientDrawable that it keeps for its lifetime, so the
 * setters can change colour and corner radius at any time.
 */
package com.zenvevik.baselib.widget.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The HUD's rounded, coloured panel.
 */
public class BackgroundLayout extends LinearLayout {
    private final GradientDrawable background = new GradientDrawable();

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background is set once here, and the setters change this same drawable, so replacing
        // the background elsewhere would cut them off.
        setBackground(background);
    }

    public void setBaseColor(int color) {
        background.setColor(color);
    }

    public void setCornerRadius(float radius) {
        background.setCornerRadius(radius);
    }
}
