/*
 * Builds the whole layout from one TaroVideoPlayer and ties the player to the activity lifecycle:
 * pause and resume follow onPause and onResume, and release follows onDestroy.
 */
package com.zenvevik.commonui.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zenvevik.baselib.widget.TaroVideoPlayer;

/** Plays the video at the pathKey extra full screen, looping, with TaroVideoPlayer's play button. */
public class VideoPlayerActivity extends Activity {
    public static final String pathKey = "path";
    private TaroVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new TaroVideoPlayer(this);
        setContentView(player);
        player.setLooping(true);
        // getStringExtra returns null when the extra is missing, and that null is passed on
        // unchanged.
        player.setUp(getIntent().getStringExtra(pathKey), true, "");
        player.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
