/*
 * Declares the native entry points of the library loaded below as static methods with no Java
 * bodies. nativeCreate takes no arguments and returns a long, and every other method takes a long
 * as its first argument. Two of them also take a listener object, which is the path by which
 * playback progress and frame thumbnails can come back into Java.
 */
package ai.taro.action.sequence;

import ai.taro.action.sequence.jni.SequenceNative;
import ai.taro.action.sequence.listener.OnGetFrameThumbnailListener;
import ai.taro.action.sequence.listener.OnPlayProgressListener;

import android.graphics.Bitmap;
import android.view.Surface;

public class SequenceJni {

    static {
        // Runs once when the class is initialized, before any native method here can be called; if
        // the library cannot be loaded, that initialization fails with an UnsatisfiedLinkError.
        System.loadLibrary("tas-lib");
    }

    public native static long nativeCreate();

    public native static int nativePrepare(long handler, String video);

    public native static int nativeSetSurface(long handler, Surface surface);

    public native static long nativeGetDuration(long handler);

    public native static long nativeSeekTo(long handler, long timeUs);

    public native static int nativePlay(long handler, OnPlayProgressListener listener);

    public native static int nativeSetSkipFrame(long handler, long time, boolean skip);

    public native static void nativeSetSlowMotion(long handler, long beginTime, long endTime);

    public native static void nativeSetClip(long handler, long beginTime, long endTime);

    public native static int nativeEncodeVideo(long handler, String videoPath, long width, long height);

    public native static int nativeGetWidth(long handler);

    public native static int nativeGetHeight(long handler);

    public native static int nativeSaveMask(long ptr, long timeUs, Bitmap mask);

    public native static int nativeGetThumbnails(long ptr, int count, int width, int height, OnGetFrameThumbnailListener listener);
    public native static int nativeProcessActionSequence(long ptr, SequenceNative sequence);
}
