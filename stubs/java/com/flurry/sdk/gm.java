package com.flurry.sdk;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Flurry Ads SDK's video controller (not served, obfuscated name): shows and
 * hides itself and keeps its player; the layout steps a()..i() and the progress updates do nothing.
 */
public class gm extends View {
    /** Playback-state callbacks from the controller. */
    public interface a {
        void p();

        void q();

        void r();
    }

    /** Activity and layout callbacks from the controller. */
    public interface b {
        void s();

        void t();

        void u();

        void w();
    }

    public gn player;

    public gm(Context context) {
        super(context);
    }

    public void setAnchorView(View view) {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setMediaPlayer(gn player) {
        this.player = player;
    }

    public void a(float current, float total) {
    }

    public void a(int width, int height) {
    }

    public void a(int position) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void g() {
    }

    public void h() {
    }

    public void i() {
    }
}
