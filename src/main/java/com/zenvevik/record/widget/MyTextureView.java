/*
 * A TextureView that scales its content so a video of known size keeps its aspect ratio while
 * filling the view, with the overflow cropped around the center. onMeasure sizes the view from the
 * measure spec and then applies a scale transform when both video dimensions are non-zero.
 */
package com.zenvevik.record.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 扩展TextureView使其支持视频自适应
 */
public class MyTextureView extends TextureView {
    private int videoWidth = 0; // 视频分辨率
    private int videoHeight = 0;

    public MyTextureView(Context context) {
        super(context);
    }

    public MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // TextureView默认会把视频流拉伸到和容器一样大，所以我们要自己处理，使视频大小适应（适当）容器
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (videoWidth == 0 || videoHeight == 0) {
            return; // no video size yet: the ratios below would divide by zero
        }

        // m横纵与要放大或者缩小的比例系数
        float mx = width * 1.0f / videoWidth;
        float my = height * 1.0f / videoHeight;
        // 把mx和my都放大到两者中较大的倍数，以(width / 2, height / 2)为中心点缩放
        float max = Math.max(mx, my);
        int centerX = width / 2;
        int centerY = height / 2;
        Matrix matrix = new Matrix();
        // Scaling each axis by max divided by its own factor restores the video's aspect ratio at
        // the larger scale. For example, a 1080x1920 view with a 1920x1080 video gives mx 0.5625
        // and my about 1.78, so x is scaled by about 3.16 and y by 1. The content then covers
        // about 3413x1920, which matches 16:9, and its sides are cropped.
        matrix.setScale(max / mx, max / my, centerX, centerY);
        setTransform(matrix);
    }
}
