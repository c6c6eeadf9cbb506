/*
 * TextureView that sizes itself to a width:height ratio set through setAspectRatio, taking the
 * largest box of that ratio that fits the offered space. When no ratio is set, it takes the
 * offered spec sizes. Changing the ratio requests a new layout, so the size updates on the next
 * measure pass.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 自适应裁剪
 *
 */
public class AutoFitTextureView extends TextureView {
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(int width, int height) {
        // Zero is accepted and clears the ratio, since onMeasure treats a zero side as unset.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (0 == aspectWidth || 0 == aspectHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (width < height * aspectWidth / aspectHeight) {
                setMeasuredDimension(width, width * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(height * aspectWidth / aspectHeight, height);
            }
        }

        // This call overwrites the size set above; the block below sets the size that is finally
        // kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Dimensions are not specified yet
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Example: 1920x1080 offered with a 4:3 ratio gives 1080*4/3 = 1440. Since 1920 is not
            // less than 1440, the size becomes 1440x1080.
            if (width < height * aspectWidth / aspectHeight) {
                setMeasuredDimension(width, width * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(height * aspectWidth / aspectHeight, height);
            }
        }
    }
}
