package com.flurry.sdk;

import android.content.Context;
import android.net.Uri;
import android.view.View;

/**
 * Stand-in for the Flurry Ads SDK's video view (not served, obfuscated name): plays nothing; it
 * keeps the URI, position and state, and reports start and completion to its listener; volume and
 * mute are taken and ignored.
 */
public class gn extends View {
    /** Player callbacks. */
    public interface a {
        void a(String uri);

        void a(String uri, float current, float total);

        void b(String uri);

        void a(String uri, int width, int height, int rotation);

        void a(int width, int height);

        void d(int position);

        void e(int position);

        void f(int percent);
    }

    private final a listener;
    public Uri uri;
    public int position;
    public int offsetStartTime;
    private boolean playing;
    private boolean complete;

    public gn(Context context, a listener) {
        super(context);
        this.listener = listener;
    }

    public void setMediaController(gm controller) {
    }

    public void seekTo(int position) {
        this.position = position;
    }

    public void start() {
        playing = true;
        listener.a(String.valueOf(uri));
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getOffsetStartTime() {
        return offsetStartTime;
    }

    /** Sets the URI and the start offset. */
    public void a(Uri uri, int offset) {
        this.uri = uri;
        this.offsetStartTime = offset;
        this.position = offset;
    }

    public void a(int volume) {
    }

    public void a(boolean muted) {
    }

    /** Prepares. */
    public void a() {
    }

    /** Suspends. */
    public void b() {
        playing = false;
    }

    /** Ready to play: a URI is set. */
    public boolean c() {
        return uri != null;
    }

    /** Complete. */
    public boolean e() {
        return complete;
    }

    /** Ready to play. */
    public boolean f() {
        return c();
    }

    /** Stops and reports completion. */
    public void g() {
        playing = false;
        complete = true;
        listener.b(String.valueOf(uri));
    }

    /** Resets. */
    public void h() {
        playing = false;
        position = 0;
    }

    @Override
    public void finalize() {
    }
}
