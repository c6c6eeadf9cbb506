package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Replacement for GSYVideoPlayer's StandardGSYVideoPlayer (not served): the control views the
 * subclasses use, looked up in the subclass's layout by GSY's id names (start, progress, back,
 * thumb, layout_top, layout_bottom, bottom_progressbar, loading, lock_screen); any may be absent.
 */
public class StandardGSYVideoPlayer extends GSYVideoView {
    protected View mStartButton;
    protected SeekBar mProgressBar;
    protected ImageView mBackButton;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ProgressBar mBottomProgressBar;
    protected View mLoadingProgressBar;
    protected ImageView mLockScreen;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        // Returns 0, so GSYVideoView.init inflates nothing unless a subclass gives a layout; the
        // library returns its own standard player layout here.
        return 0;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = find("start");
        mProgressBar = (SeekBar) find("progress");
        mBackButton = (ImageView) find("back");
        if (mBackButton == null) mBackButton = new ImageView(context);
        mThumbImageViewLayout = (ViewGroup) find("thumb");
        mTopContainer = (ViewGroup) find("layout_top");
        mBottomContainer = (ViewGroup) find("layout_bottom");
        mBottomProgressBar = (ProgressBar) find("bottom_progressbar");
        mLoadingProgressBar = find("loading");
        mLockScreen = (ImageView) find("lock_screen");
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        if (mBottomProgressBar != null) mBottomProgressBar.setProgressDrawable(drawable);
    }

    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) {
        if (mProgressBar != null) {
            mProgressBar.setProgressDrawable(drawable);
            mProgressBar.setThumb(thumb);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (state == CURRENT_STATE_PLAYING) setViewShowState(mThumbImageViewLayout, GONE);
    }

    /** Drag on the surface: GSY turns these on for seek, volume or brightness gestures. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Only the larger delta decides here: dx 30, dy 10 sets mChangePosition, and dx 10, dy 30
        // sets volume and brightness together. The library also waits for a threshold and picks
        // brightness or volume by which half of the screen the touch began on.
        mChangePosition = absDeltaX >= absDeltaY;
        mChangeVolume = mBrightness = !mChangePosition;
    }

    /** Double tap: pause or resume. */
    protected void touchDoubleUp() {
        if (mCurrentState == CURRENT_STATE_PLAYING) onVideoPause();
        else onVideoResume();
    }
}
