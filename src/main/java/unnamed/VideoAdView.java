/*
 * Wraps a gn video surface in a full-size RelativeLayout and pairs it with a gm controller chosen
 * at construction. It relays the callbacks it receives as a gm.a, gm.b and gn.a implementer to an
 * optional PlaybackListener. Public commands are forwarded to the gn instance only when one
 * exists, so most do nothing if construction got a null Context. Controller updates from progress
 * and size callbacks are posted through TaskDispatcher as UiTask objects rather than run on the
 * calling thread. The lifecycle callbacks u and w drive restartPlayback and reloadVideo, and
 * releaseResources drops both references, after which the null-guarded methods do nothing.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.sdk.gb;
import com.flurry.sdk.gi;
import com.flurry.sdk.gk;
import com.flurry.sdk.gm;
import com.flurry.sdk.gn;

import java.util.List;

public class VideoAdView implements gm.a, gm.b, gn.a {
    private static final String TAG = "adf";
    /**
     * Root view returned by getLayout; it stays null when construction got a null Context, or a
     * null ad space type in the player constructor.
     */
    private RelativeLayout layout;

    /**
     * Receives the events forwarded by the interface methods below; every forward is skipped while
     * no listener is set.
     */
    public interface PlaybackListener {
        void onPlaybackStarted(String str);

        void onPlaybackProgress(String str, float f, float f2);

        void onPlaybackCompleted(String str);

        void onPlaybackDimensions(String str, int i, int i2, int i3);

        void onPlaybackPaused();

        void onPlaybackResumed();

        void onPositionChanged(int i);

        void onPercentChanged(int i);

        void onActivityResumed();

        void onActivityPaused();

        void onRestart();
    }

    private PlaybackListener listener;
    /**
     * The simple constructor assigns a gi. The player constructor assigns a gk for INSTREAM and a
     * FullscreenMediaController for FULLSCREEN, and leaves it null for any other type.
     */
    private gm mediaController;
    private gn videoView;

    public VideoAdView(Context context) {
        setupViews(context);
    }

    /**
     * The asset list, start offset and mute flag reach only the controller, not the gn instance.
     */
    public VideoAdView(Context context, gb.a adSpaceType, List<AdAsset> adAssets, int startOffset, boolean isMuted) {
        setupPlayer(context, adSpaceType, adAssets, startOffset, isMuted);
    }

    public void setListener(PlaybackListener playbackListener) {
        this.listener = playbackListener;
    }

    /**
     * Silently skipped when either the Uri or the gn instance is null; videoOffset travels with
     * the Uri.
     */
    public void setVideoUri(Uri videoUri, int videoOffset) {
        if (videoUri != null && this.videoView != null) {
            this.videoView.a(videoUri, videoOffset);
        }
    }

    /**
     * Adds the gn to the layout, then anchors the gi to the gn and attaches it; every view stays
     * null for a null Context.
     */
    private void setupViews(Context mContext) {
        if (mContext != null) {
            this.layout = new RelativeLayout(mContext);
            this.videoView = new gn(mContext, this);
            this.mediaController = new gi(mContext, this);
            // -1 is MATCH_PARENT for both dimensions and rule 13 is CENTER_IN_PARENT, so the gn
            // fills and centres in the layout.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(-1, -1);
            rlParams.addRule(13);
            this.layout.addView(this.videoView, rlParams);
            this.mediaController.setAnchorView(this.videoView);
            this.videoView.setMediaController(this.mediaController);
        }
    }

    /**
     * Unlike setupViews, only the FULLSCREEN branch attaches the controller to the gn; the gk
     * built for INSTREAM is neither anchored nor attached here.
     */
    private void setupPlayer(Context mContext, gb.a adSpaceType, List<AdAsset> adAssets, int startOffset, boolean isMuted) {
        if (mContext != null) {
            if (adSpaceType != null) {
                this.layout = new RelativeLayout(mContext);
                this.videoView = new gn(mContext, this);
                if (adSpaceType != null) {
                    if (adSpaceType.equals(gb.a.INSTREAM)) {
                        this.mediaController = new gk(mContext, this, adAssets, startOffset);
                    } else if (adSpaceType.equals(gb.a.FULLSCREEN)) {
                        this.mediaController = new FullscreenMediaController(mContext, this, adAssets, startOffset, isMuted);
                        this.videoView.setMediaController(this.mediaController);
                    }
                }
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(-1, -1);
                rlParams.addRule(13);
                this.layout.addView(this.videoView, rlParams);
            }
        }
    }

    /**
     * Seeks before starting so that playback begins at startPosition; afterwards only a gi
     * controller is shown, and other controller types are left as they are.
     */
    public void seekAndPlay(int startPosition) {
        if (this.videoView != null) {
            this.videoView.seekTo(startPosition);
            this.videoView.start();
        }
        if (this.mediaController != null && (this.mediaController instanceof gi)) {
            this.mediaController.show();
        }
    }

    public boolean isReady() {
        if (this.videoView != null) {
            return this.videoView.f();
        }
        return false;
    }

    public void setVolume(int volumeLevel) {
        if (this.videoView != null) {
            this.videoView.a(volumeLevel);
        }
    }

    public gm getMediaController() {
        return this.mediaController;
    }

    /**
     * The controller is read when the posted task runs, not when it is posted, so a
     * releaseResources in between turns the update into a no-op.
     */
    public void postControllerUpdate(final int position) {
        TaskDispatcher.getInstance().post(new UiTask() {
            @Override
            public void execute() {
                if (VideoAdView.this.mediaController != null) {
                    VideoAdView.this.mediaController.a(position);
                }
            }
        });
    }

    public void pause() {
        if (this.videoView != null) {
            this.videoView.pause();
        }
    }

    public int getCurrentPosition() {
        return this.videoView != null ? this.videoView.getCurrentPosition() : 0;
    }

    /**
     * The controller's i runs first; g is called only while the gn reports that it is playing.
     */
    public void stopPlayback() {
        if (this.mediaController != null) {
            this.mediaController.i();
        }
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.g();
        }
    }

    public void setMuted(boolean isMuted) {
        if (this.videoView != null) {
            this.videoView.a(isMuted);
        }
    }

    public void prepareVideo() {
        if (this.videoView != null) {
            this.videoView.a();
        }
    }

    public void suspendVideo() {
        if (this.videoView != null) {
            this.videoView.b();
        }
    }

    public boolean isVideoReady() {
        if (this.videoView != null) {
            return this.videoView.c();
        }
        return false;
    }

    /**
     * Any Throwable from h or finalize is caught and logged with its message, so callers never see
     * it; the gn reference itself is kept.
     */
    public void resetPlayer() {
        if (this.videoView != null) {
            try {
                this.videoView.h();
                this.videoView.finalize();
            } catch (Throwable e) {
                Log2.logError(TAG, "Error during videoview reset" + e.getMessage());
            }
        }
    }

    /**
     * Read by a(String) at playback start to choose between show and hide.
     */
    public void setKeepControlsVisible(boolean shouldShowControls) {
        this.keepControlsVisible = shouldShowControls;
    }

    public View getLayout() {
        return this.layout;
    }

    public gn getVideoView() {
        return this.videoView;
    }

    public int getStartOffset() {
        return this.videoView != null ? this.videoView.getOffsetStartTime() : 0;
    }

    public boolean isComplete() {
        if (this.videoView != null) {
            return this.videoView.e();
        }
        return false;
    }

    /**
     * Stores the reported position for getSavedPosition, replacing the -1 that means none is
     * stored.
     */
    @Override
    public void d(int position) {
        this.savedPosition = position;
    }

    @Override
    public void e(int position) {
        if (this.listener != null) {
            this.listener.onPositionChanged(position);
        }
    }

    @Override
    public void f(int percent) {
        if (this.listener != null) {
            this.listener.onPercentChanged(percent);
        }
    }

    /**
     * -1 marks that no position is saved; d sets it and clearSavedPosition resets it.
     */
    private int savedPosition = -1;

    public int getSavedPosition() {
        return this.savedPosition;
    }

    public void clearSavedPosition() {
        this.savedPosition = -1;
    }

    private boolean keepControlsVisible = false;

    /**
     * At playback start this applies keepControlsVisible, notifies the listener, and binds the gn
     * as the controller's media player. A gi controller is then shown regardless, so with
     * keepControlsVisible false a gi is hidden and then shown again.
     */
    @Override
    public void a(String s) {
        if (mediaController != null) {
            if (keepControlsVisible)
                mediaController.show();
            else
                mediaController.hide();
        }
        if (listener != null)
            listener.onPlaybackStarted(s);
        if (mediaController != null && videoView != null) {
            mediaController.setMediaPlayer(this.videoView);
        }
        if (mediaController != null && (mediaController instanceof gi)) {
            mediaController.show();
        }
    }

    /**
     * The listener gets the progress on the calling thread, while the controller update is posted
     * as a UiTask carrying the same current and total values.
     */
    @Override
    public void a(final String s, final float current, final float total) {
        if (listener != null) {
            listener.onPlaybackProgress(s, current, total);
        }
        TaskDispatcher.getInstance().post(new UiTask() {
            @Override
            public void execute() {
                if (mediaController != null)
                    mediaController.a(current, total);
            }
        });
    }

    /**
     * The listener is notified before the controller's i, the same call that stopPlayback and
     * releaseResources make.
     */
    @Override
    public void b(String s) {
        if (listener != null) {
            listener.onPlaybackCompleted(s);
        }
        if (mediaController != null) {
            mediaController.i();
        }
    }

    @Override
    public void a(String s, int videoWidth, int videoHeight, int rotation) {
        if (listener != null) {
            listener.onPlaybackDimensions(s, videoWidth, videoHeight, rotation);
        }
    }

    @Override
    public void p() {
        if (listener != null)
            listener.onPlaybackPaused();
    }

    @Override
    public void q() {
        if (listener != null)
            listener.onRestart();
    }

    @Override
    public void r() {
        if (listener != null)
            listener.onPlaybackResumed();
    }

    /**
     * Width and height are captured as final values and applied to the controller inside a posted
     * UiTask.
     */
    @Override
    public void a(final int width, final int height) {
        TaskDispatcher.getInstance().post(new UiTask() {
            @Override
            public void execute() {
                if (mediaController != null)
                    mediaController.a(width, height);
            }
        });
    }

    /**
     * Cycles the controller through hide, c, b, requestLayout and show, then resumes from the
     * current position if not playing; it expects both mediaController and videoView to be set.
     */
    @Override
    public void s() {
        mediaController.hide();
        mediaController.c();
        mediaController.b();
        mediaController.requestLayout();
        mediaController.show();
        if (!videoView.isPlaying()) {
            seekAndPlay(getCurrentPosition());
        }
    }

    /**
     * Pauses first if playing, then cycles the controller through hide, d, a, requestLayout and
     * show; like s, it expects both references to be set.
     */
    @Override
    public void t() {
        if (videoView.isPlaying()) {
            pause();
        }
        mediaController.hide();
        mediaController.d();
        mediaController.a();
        mediaController.requestLayout();
        mediaController.show();
    }

    /**
     * restartPlayback runs before onActivityResumed is sent.
     */
    @Override
    public void u() {
        restartPlayback();
        if (listener != null)
            listener.onActivityResumed();
    }

    /**
     * prepareVideo does nothing without a gn, but the controller calls that follow expect
     * mediaController to be set.
     */
    public void restartPlayback() {
        prepareVideo();
        mediaController.hide();
        mediaController.e();
        mediaController.h();
        mediaController.requestLayout();
        mediaController.show();
    }

    /**
     * reloadVideo runs before onActivityPaused is sent.
     */
    @Override
    public void w() {
        reloadVideo();
        if (listener != null)
            listener.onActivityPaused();
    }

    public void reloadVideo() {
        suspendVideo();
        mediaController.hide();
        mediaController.g();
        mediaController.f();
        mediaController.requestLayout();
        mediaController.show();
    }

    /**
     * Calls i on the controller before dropping it; the gn reference is only cleared, with no call
     * made on it. Afterwards isReady, isVideoReady and isComplete return false.
     */
    public void releaseResources() {
        if (mediaController != null) {
            mediaController.i();
            mediaController = null;
        }
        if (videoView != null)
        {
            videoView = null;
        }
    }
}
