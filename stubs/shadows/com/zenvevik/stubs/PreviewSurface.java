package com.zenvevik.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the phone's hardware-drawn TextureView: Robolectric gives a TextureView no
 * SurfaceTexture. As a shadow (registered in robolectric.properties), once the view is laid out
 * on screen its SurfaceTexture comes up and the listener hears onSurfaceTextureAvailable, as a
 * phone does at the view's first draw.
 */
@Implements(TextureView.class)
public class PreviewSurface extends ShadowTextureView {
    @RealObject
    private TextureView view;

    @Implementation
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        reflector(TextureViewReflector.class, view).onSizeChanged(width, height, oldWidth, oldHeight);
        // Without a listener at the first nonzero size, no surface comes until the size changes
        // again, whereas a device makes one at its first draw regardless.
        if (!view.isAvailable() && width > 0 && height > 0 && view.getSurfaceTextureListener() != null) {
            SurfaceTexture surface = new SurfaceTexture(false);
            view.setSurfaceTexture(surface);
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }
}
