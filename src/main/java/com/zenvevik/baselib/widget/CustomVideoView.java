/*
 * Wraps VideoView playback so that looping follows the flag set through setVideoLoop.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that plays a video from its start and, unless told otherwise, loops it.
 */
public class CustomVideoView extends VideoView {
    private boolean loop = true;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoLoop(boolean loop) {
        this.loop = loop;
    }

    public void playVideo(Uri uri) {
        // The listener reads loop only when the player is prepared, so setVideoLoop must come
        // before that point to affect this play. The listener is set before setVideoURI so that it
        // is in place when preparation finishes.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(loop);
            }
        });
        setVideoURI(uri);
        start();
    }
}
