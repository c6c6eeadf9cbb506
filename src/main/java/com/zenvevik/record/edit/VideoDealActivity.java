/*
 * Lets the user pick a time range of a local video and cuts it with an FFmpeg command, previewing
 * through a TaroVideoPlayer widget. initVideoPlayer reads the duration and a cover frame with
 * MediaMetadataRetriever, sets up the widget and starts it. The widget's play-state listener
 * starts and stops a 100 ms Handler tick that estimates the position from wall-clock time and
 * seeks back to startTime at endTime. The seek bar handles set startTime and endTime. Next pauses
 * playback and cuts on an executor; on success it registers the clip and opens the share screen,
 * whose result decides what this screen returns.
 */
package com.zenvevik.record.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldeto.FFmpegKit;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.TaroVideoPlayer;
import com.zenvevik.baselib.widget.media.HorizontalListView;
import com.zenvevik.baselib.widget.media.VideoSliceSeekBar;

import java.io.File;
import java.util.UUID;

import unnamed.AppPaths;
import unnamed.ExecutorHolder;
import unnamed.FfmpegCommands;
import unnamed.FileUriUtil;
import unnamed.Logger;
import unnamed.R;
import unnamed.Router;
import unnamed.SystemUtils;
import unnamed.ThumbnailAdapter;
import unnamed.Toast2;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoFrameExtractor;

@Route(path = "/record/VideoDealActivity")
public class VideoDealActivity extends BaseActivity implements Handler.Callback, VideoSliceSeekBar.SeekBarChangeListener {

    public static String PATH = "path";
    @BindView(R.id.backLayout)
    FrameLayout backLayout;
    @BindView(R.id.nextLayout)
    FrameLayout nextLayout;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.image_list)
    HorizontalListView listView;
    @BindView(R.id.seek_bar)
    VideoSliceSeekBar seekBar;
    @BindView(R.id.footerLayout)
    FrameLayout footerLayout;

    private String path;//视频存放路径
    @BindView(R.id.dirationTxt)
    TextView durationTxt;
    @BindView(R.id.video_player)
    TaroVideoPlayer videoPlayer;

    /**
     * Range bounds in milliseconds: startTime starts at 0, endTime at the full duration, and both
     * follow the seek bar handles.
     */
    private long startTime;
    private long endTime;

    private int position;
    private long duration;

    /**
     * playBase is the position where the current loop began and playStartTime is its wall-clock
     * time; handleMessage adds the elapsed time to estimate the position.
     */
    private long playBase, playStartTime;

    private VideoFrameExtractor frameProvider;

    private static final int PLAY_MSG = 1000;
    /**
     * pendingState starts at 1003 and becomes PLAY_MSG in resetPlayback; only then does onSeekEnd
     * restart the range.
     */
    private int pendingState = 1003;
    private Handler playHandler = new Handler(this);

    private ThumbnailAdapter mAdapter;

    /**
     * This retriever supplies the cover frame and the duration in initVideoPlayer and is released
     * in onDestroy.
     */
    private MediaMetadataRetriever mediaMetadataRetriever;

    //最大截取时长
    private int maxDuration = Integer.MAX_VALUE;

    private Uri outputUri;
    private String outputPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_deal;
    }

    @Override
    public void initView() {
        path = getIntent().getStringExtra(PATH);
        frameProvider = new VideoFrameExtractor();
        frameProvider.setDataSource(path);
        // Order matters: initVideoPlayer sets duration and endTime before initTrimBar sizes
        // the seek bar, and resetPlayback needs the player.
        initVideoPlayer();
        initTrimBar();
        resetPlayback();
    }

    private void initTrimBar() {
        if (mAdapter == null) {
            mAdapter = new ThumbnailAdapter(context, duration, maxDuration, frameProvider, seekBar);
            listView.setAdapter(mAdapter);

            // Two seconds as a percentage of the clip, plus 1, capped at 100. Example: a 30000 ms
            // clip gives 6.67, truncated to 6, so 7; a 4000 ms clip gives 50, so 51.
            int minProgress = (int) (2000f / duration * 100);
            if (minProgress + 1 > 100) {
                minProgress = 100;
            } else {
                minProgress = minProgress + 1;
            }

            seekBar.setProgressMinDiff(minProgress);
            seekBar.setSeekBarChangeListener(this);
            seekBar.setDuration(duration);
        }
    }

    @OnClick({R.id.backLayout, R.id.nextLayout})
    public void onViewClicked(View view) {
        if(view.getId() == R.id.backLayout){
            finish();
        }else if(view.getId() == R.id.nextLayout){
            prepareForCut();
            startCut();
        }
    }

    private void initVideoPlayer() {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(this, FileUriUtil.getUri(this, new File(path)));
            // getFrameAtTime() can return null; the cover image is set only when a frame was
            // decoded.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                videoPlayer.setThumbImageView(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The source cannot be read: say so and close; the rest of the screen skips a null player.
            Toast2.show(getResources().getString(R.string.preview_error));
            videoPlayer = null;
            finish();
            return;
        }
        videoPlayer.hideAllControls();
        videoPlayer.clearBottomContainer();
        // The duration is read in milliseconds as a string and parsed, and endTime starts at the
        // full length.
        duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        endTime = duration;
        // The widget does not loop by itself; handleMessage restarts the range through
        // resetPlayback when the estimate reaches endTime.
        videoPlayer.setLooping(false);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.setUp(path, true, "");
        // Ticks run only while the widget reports playing; a pause or stop removes queued ticks,
        // so the marker freezes.
        videoPlayer.setPlayStateListener(new TaroVideoPlayer.OnPlayStateListener() {

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    seekBar.showFrameProgress(true);
                    seekBar.setFrameProgress((float) position / duration);

                    playHandler.sendEmptyMessage(PLAY_MSG);
                } else {
                    playHandler.removeMessages(PLAY_MSG);
                }
            }
        });
        videoPlayer.startPlayLogic();
    }

    /**
     * Unlike restartPlayer, this seeks to the start handle without starting playback, then resets
     * the clock baseline and sends a tick. In onSeekEnd, the widget is resumed right after.
     */
    private void resetPlayback() {
        if (videoPlayer == null) {
            return;
        }

        pendingState = PLAY_MSG;

        videoPlayer.seekTo((int) startTime);
        playBase = startTime;
        playStartTime = System.currentTimeMillis();

        playHandler.sendEmptyMessage(PLAY_MSG);
    }

    /**
     * On resume, the widget is reset and started again through its own play logic, then a tick is
     * sent to move the marker.
     */
    private void restartPlayer() {
        if (videoPlayer == null) {
            return;
        }

        videoPlayer.onVideoReset();
        videoPlayer.startPlayLogic();

        playHandler.sendEmptyMessage(PLAY_MSG);
    }

    @Override
    public void onResume() {
        super.onResume();

        restartPlayer();
    }

    @Override
    public void onPause() {
        if (videoPlayer != null) {
            seekBar.showFrameProgress(false);
            seekBar.invalidate();

            videoPlayer.onVideoPause();
            playHandler.removeMessages(PLAY_MSG);
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (videoPlayer != null) {
            // Callbacks are cleared before release, so none reach this activity while the widget
            // shuts down.
            videoPlayer.setVideoAllCallBack(null);
            videoPlayer.release();
        }
        try {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same wall-clock estimate as in CutVideoActivity. Example: playBase 0 with 8200 ms elapsed
     * gives position 8200; with endTime 8000 this seeks back to startTime.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PLAY_MSG: {
                if (videoPlayer == null) {
                    break;
                }

                position = (int) (playBase + (System.currentTimeMillis() - playStartTime));
                if (position < endTime) {
                    seekBar.showFrameProgress(true);
                    seekBar.setFrameProgress((float) position / duration);

                    playHandler.sendEmptyMessageDelayed(PLAY_MSG, 100);
                } else {
                    resetPlayback();
                }
                break;
            }
        }
        return false;
    }

    /**
     * Handle percentages become milliseconds. Example: duration 120000 and right 50 give endTime
     * 60000; the widget seeks to whichever bound moved.
     */
    @Override
    public void onSeekBarValueChanged(float left, float right, int status) {
        long position = 0;

        if (status == 0) {
            startTime = position = (long) (duration * left / 100);
        } else if (status == 1) {
            endTime = position = (long) (duration * right / 100);
        }

        durationTxt.setText(((endTime - startTime) / 1000f) + "");
        if (videoPlayer != null) {
            videoPlayer.seekTo((int) position);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSeekStart() {
        videoPlayer.onVideoPause();
    }

    @Override
    public void onSeekEnd() {
        switch (pendingState) {
            case PLAY_MSG:
                resetPlayback();
                // The widget was paused in onSeekStart and is resumed only after resetPlayback has
                // seeked to the start handle.
                videoPlayer.onVideoResume(true);
                break;
            default:
                break;
        }
    }

    /** Stops the looping range while the cut runs, and blocks a second "next". */
    private void prepareForCut() {
        playHandler.removeMessages(PLAY_MSG);
        videoPlayer.onVideoPause();
        nextLayout.setEnabled(false);
    }

    private void onCutFinished() {
        nextLayout.setEnabled(true);
    }

    /**
     * Example: startTime 12000 and endTime 20500 give the strings "12.0" and "8.5" seconds for the
     * cut command.
     */
    private void startCut() {
        final String startSeconds = (startTime / 1000.0) + "";
        final String lengthSeconds = ((endTime - startTime) / 1000.0) + "";
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                outputPath = generateOutputPath();
                FFmpegKit.executeAsync(FfmpegCommands.cutSegment(startSeconds, lengthSeconds, path, outputPath), ffmpegListener);
            }
        });
        Logger.log("taro", "mStartTime = " + startTime);
        Logger.log("taro", "mEndTime = " + endTime);
        Logger.log("taro", "cutStartTime - end = " + (endTime - startTime));
    }

    private String generateOutputPath() {
        return AppPaths.INSTANCE.newOutputPath();
    }

    FFmpegKit.TaskCallback ffmpegListener = new FFmpegKit.TaskCallback() {

        @Override
        public void onStart() {
            Log.d("FFmpegLog", "裁剪视频开始");
        }

        @Override
        public void onProgress(int percentProgress) {
            Log.d("FFmpegLog", "裁剪视频命令行执行进度..." + percentProgress);
        }

        @Override
        public void onFinish(int result) {
            Log.d("FFmpegLog", "裁剪视频命令行执行完成...");
            if (result != 0) {
                // The cut failed: there is no clip to record or share, and next can be tapped again.
                onCutFinished();
                return;
            }
            // A local that shadows the field; it stays 0 when the clip's duration cannot be read,
            // and the row is still written.
            int duration = 0;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, FileUriUtil.getUri(context, new File(outputPath)));
                duration = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { mediaMetadataRetriever.release(); } catch (Exception ignored) { }
            }
            outputUri = SystemUtils.insertVideoToMediaStore(VideoDealActivity.this, outputPath);
            String videoId = UUID.randomUUID().toString().replace("-", "");
            // Rows from this screen are stored with type 1 in every case.
            VideoDatabaseHelper.getInstance().insertVideo(videoId, outputPath, String.valueOf(outputUri), 1, duration);
            onCutFinished();
            shareVideo(outputPath);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != data) {
            switch (requestCode) {
                case 1000:
                    //分享页面返回
                    boolean needFinish = data.getBooleanExtra("needFinish", true);
                    if (needFinish) {
                        // 退出发布视频页面
                        Intent backData = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("needFinish", true);
                        backData.putExtras(bundle);
                        // Reuses CutVideoActivity's result code, so a caller gets the same value
                        // from either screen.
                        setResult(CutVideoActivity.BACK_NEED_FINISH, backData);
                        finish();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Opens the share screen with request code 1000, which onActivityResult handles; the output
     * path and the media-store uri string travel in the bundle.
     */
    private void shareVideo(String outpath) {
        Bundle b = new Bundle();
        b.putString("path", outpath);
        b.putString("shareUri", String.valueOf(outputUri));
        Router.navigateForResult(VideoDealActivity.this, "/commonui/ShareActivity", b, 1000);
    }
}
