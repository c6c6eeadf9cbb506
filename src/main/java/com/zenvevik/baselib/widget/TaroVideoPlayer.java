/*
 * Wraps the base GSY standard video player with its own layout, one play/pause button and a
 * listener for play-state changes. init wires the button, which flips the shared playing flag,
 * pauses or resumes the base player and reports the new state. It also wires the surface
 * container, where a tap toggles the button's visibility. scheduleHideControls hides the button
 * 1.5 s later if playback is still running. The overrides switch off the touch gestures for
 * seeking, volume and brightness, double-tap pause and the base class's state-driven control
 * handling.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import unnamed.R;

public class TaroVideoPlayer extends StandardGSYVideoPlayer {

    public interface OnPlayStateListener {
        void onPlayingChanged(boolean isPlaying);
    }

    private ImageView playButton;
    private SeekBar progressBar;
    private FrameLayout surfaceContainer;
    /**
     * Tracks whether playButton is shown; the surface tap handler and the delayed hide keep it in
     * step with the button's visibility.
     */
    private boolean controlsVisible = true;

    private OnPlayStateListener playStateListener;

    /**
     * Starts true, so the first click pauses and the hide scheduled at the end of init takes
     * effect.
     */
    private boolean playing = true;

    public TaroVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TaroVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaroVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_control_video;
    }

    @Override
    public void init(Context context) {
        getStartButton();
        super.init(context);

        // Looked up after super.init, which inflates the layout returned by getLayoutId, so these
        // ids can be found.
        playButton = findViewById(R.id.play);
        surfaceContainer = findViewById(R.id.surface_container);
        progressBar = mProgressBar;

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    playing = false;
                    playButton.setImageResource(R.drawable.ic_video_play_black);
                    TaroVideoPlayer.this.onVideoPause();
                } else {
                    playing = true;
                    playButton.setImageResource(R.drawable.ic_video_paue_white);
                    TaroVideoPlayer.this.onVideoResume();
                    // Only resuming schedules a hide; after a pause the button stays visible.
                    scheduleHideControls();
                }

                // The listener gets the value after the flip, e.g. false right after a pause.
                if (playStateListener != null) {
                    playStateListener.onPlayingChanged(playing);
                }
            }
        });

        surfaceContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown while playing, the button hides again after 1.5 s; shown while paused,
                // it stays visible.
                if (!controlsVisible) {
                    playButton.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                    if (playing) {
                        scheduleHideControls();
                    }
                    return;
                }
                playButton.setVisibility(View.GONE);
                controlsVisible = false;
            }
        });

        scheduleHideControls();
    }

    /**
     * Posts on a Handler bound to the calling thread's looper. Each call adds a new runnable and
     * none is ever removed, so one posted earlier can hide the button less than 1.5 s after a
     * later call. The playing check at run time keeps the button visible if playback was paused in
     * the meantime.
     */
    private void  scheduleHideControls() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    controlsVisible = false;
                    playButton.setVisibility(View.GONE);
                }
            }
        }, 1500);
    }

    public void setProgressThumb(int resID){
        progressBar.setThumb(getResources().getDrawable(resID));
    }

    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base call runs first to pick a gesture; clearing the three flags afterwards turns
        // any drag on the surface into a no-op.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进
        mChangePosition = false;
        //不给触摸音量
        mChangeVolume = false;
        //不给触摸亮度
        mBrightness = false;
    }

    public void setPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void hideAllControls() {
        setViewShowState(mTopContainer, GONE);
        setViewShowState(mBottomContainer, GONE);
        setViewShowState(mStartButton, GONE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);
    }

    /**
     * Left empty so the base class's state-driven show and hide of its controls never runs.
     */
    @Override
    public void resolveUIState(int state) {
    }

    @Override
    public void touchDoubleUp() {
        // 不需要双击暂停
    }

    public void clearBottomContainer() {
        // Only clears the field; the view itself stays in the hierarchy.
        mBottomContainer = null;
    }
}
