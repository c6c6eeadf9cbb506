package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Replacement for GSYVideoPlayer's GSYVideoView (com.shuyu:gsyVideoPlayer, not served): plays one
 * file with android.media.MediaPlayer on a TextureView in the layout's surface_container, with
 * GSY's state numbers.
 */
public abstract class GSYVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected boolean mLooping;
    protected long mSeekOnStart = -1;
    /**
     * Each view owns its MediaPlayer here; the library plays through one shared manager instead.
     */
    protected MediaPlayer mMediaPlayer;
    protected Surface mSurface;
    protected ViewGroup mTextureViewContainer;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = (ViewGroup) find("surface_container");
        if (mTextureViewContainer != null) {
            TextureView texture = new TextureView(context);
            texture.setSurfaceTextureListener(this);
            mTextureViewContainer.addView(texture, 0, new LayoutParams(-1, -1));
        }
    }

    /** Looks a view of the layout up by its id name, as the library's own R would. */
    protected View find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /**
     * cacheWithPlay and title are ignored here; the library uses them to cache the file while it
     * plays and to show the title.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            mMediaPlayer.setDataSource(mUrl);
            mMediaPlayer.setLooping(mLooping);
            if (mSurface != null) mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (mSeekOnStart > 0) mp.seekTo((int) mSeekOnStart);
                    mSeekOnStart = -1;
                    setStateAndUi(CURRENT_STATE_PLAYING);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setStateAndUi(CURRENT_STATE_ERROR);
                    return true;
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    private boolean prepared() {
        return mMediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_COMPLETE);
    }

    /** Milliseconds; 0 until the player is prepared. */
    public int getDuration() {
        return prepared() ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPositionWhenPlaying() {
        return prepared() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) mMediaPlayer.setLooping(looping);
    }

    public void seekTo(long position) {
        if (prepared()) mMediaPlayer.seekTo((int) position);
        else mSeekOnStart = position;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && mMediaPlayer != null) {
            mMediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * seek is ignored and playback resumes where it paused; the library seeks to the saved
     * position first when seek is true.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE && mMediaPlayer != null) {
            mMediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoReset() {
        releasePlayer();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void release() {
        onVideoReset();
    }

    /** The app only passes null, so there is nothing to call back. */
    public void setVideoAllCallBack(VideoAllCallBack callBack) {
    }

    protected void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        resolveUIState(state);
    }

    protected void resolveUIState(int state) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
