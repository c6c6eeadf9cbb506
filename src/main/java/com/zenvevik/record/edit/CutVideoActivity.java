/*
 * Lets the user pick a time range of a local video, previews that range in a loop, and cuts it out
 * with an FFmpeg command. initView reads the source path and builds a MediaPlayer drawn on a
 * SurfaceView. It then sizes the thumbnail strip and the two-handle seek bar from the player's
 * duration and starts playback at the start handle. A Handler tick every 100 ms estimates the
 * position from wall-clock time and restarts at startTime once endTime is reached. Next pauses
 * playback and runs the cut on an executor; on success the clip goes to the media store and a
 * database, then a share screen opens whose result decides what this screen returns.
 */
package com.zenvevik.record.edit;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldeto.FFmpegKit;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.media.HorizontalListView;
import com.zenvevik.baselib.widget.media.VideoSliceSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import unnamed.AppPaths;
import unnamed.ExecutorHolder;
import unnamed.FfmpegCommands;
import unnamed.FileUriUtil;
import unnamed.R;
import unnamed.Logger;
import unnamed.Router;
import unnamed.SystemUtils;
import unnamed.ThumbnailAdapter;
import unnamed.Toast2;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoFrameExtractor;

@Route(path = "/record/CutVideoActivity")
public class CutVideoActivity extends BaseActivity implements Handler.Callback, VideoSliceSeekBar.SeekBarChangeListener {

    /**
     * Intent extra key whose string value is the source video path that initView reads.
     */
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
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;
    private String path;//视频存放路径
    @BindView(R.id.dirationTxt)
    TextView durationTxt;

    /**
     * Range bounds in milliseconds: startTime starts at 0 and endTime is set to the full duration
     * in initPlayer, then onSeekBarValueChanged moves both from the handle percentages.
     */
    private long startTime;
    private long endTime;

    //播放器
    private MediaPlayer player;
    /**
     * Estimated play position in milliseconds, written by handleMessage and read by the completion
     * listener to place the progress marker.
     */
    private int position;
    private long duration;

    /**
     * playBase is the range position where the current loop began and playStartTime is the
     * wall-clock time of that moment; handleMessage adds the elapsed time to playBase to estimate
     * the position.
     */
    private long playBase, playStartTime;

    private VideoFrameExtractor frameProvider;

    /**
     * PLAY_MSG serves both as the tick message code and as the pendingState value meaning range
     * playback is running. pendingState starts at 1003, so onSeekEnd does nothing until
     * startPlayback has run.
     */
    private static final int PLAY_MSG = 1000;
    private int pendingState = 1003;
    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there and can touch views.
     */
    private Handler playHandler = new Handler(this);

    private ThumbnailAdapter mAdapter;

    private MediaMetadataRetriever mediaMetadataRetriever;

    //最大截取时长
    private int maxDuration = Integer.MAX_VALUE;

    private Uri outputUri;
    private String outputPath;

    /**
     * Set from the boolean intent extra "cutted" (default false); it selects type 2 instead of 1
     * for the database row written after a cut.
     */
    private boolean needTransEncode = false;

    // 返回的时候 要不要退出发布视频页面
    public static final int BACK_NEED_FINISH = 1001;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    public void initView() {
        path = getIntent().getStringExtra(PATH);
        needTransEncode = getIntent().getBooleanExtra("cutted", false);
        // The frame extractor is opened on the source path here and handed to ThumbnailAdapter in
        // initTrimBar.
        frameProvider = new VideoFrameExtractor();
        frameProvider.setDataSource(path);
        // Order matters: initPlayer sets duration and endTime, which initTrimBar needs for the
        // thumbnails and the seek bar, and startPlayback needs the player.
        initPlayer();
        initTrimBar();
        startPlayback();
    }

    /**
     * The null check on mAdapter makes this run only once, even if called again.
     */
    private void initTrimBar() {
        if (mAdapter == null) {
            mAdapter = new ThumbnailAdapter(context, duration, maxDuration, frameProvider, seekBar);
            listView.setAdapter(mAdapter);

            // The minimum gap between handles is two seconds expressed as a percentage of the
            // clip, rounded down, then raised by 1 and capped at 100. For a 10000 ms clip:
            // 2000/10000*100 = 20, so 21. For a 1500 ms clip: 133 becomes 100.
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
        // Back only pauses before finishing; the player itself is released in onDestroy.
        if(view.getId() == R.id.backLayout){
            stopPlayer();
            finish();
        }else if(view.getId() == R.id.nextLayout){
            prepareForCut();
            startCut();
        }
    }

    /**
     * Scales the surface to the screen height while keeping the video's aspect ratio, and centres
     * it with equal side margins. On a 1080x1920 screen, a 540x1280 video gives newWidth
     * 1920*540/1280 = 810 and margin (1080-810)/2 = 135. A video wider than the screen gives
     * negative margins.
     */
    private void centerVideo() {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int newWidth = (height * videoWidth) / videoHeight;
        int margin = (width - newWidth) / 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.setMargins(margin, 0, margin, 0);
        surfaceView.setLayoutParams(layoutParams);
    }

    private void initPlayer() {
        // The player is created before the surface callback is registered, so surfaceCreated
        // always finds it.
        player = new MediaPlayer();
        try {
            player.setDataSource(this, Uri.parse(path));
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(new SurfaceCallback());
            // prepare() is synchronous, so getDuration below already returns the clip length in
            // milliseconds.
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    centerVideo();
                    player.start();
                    player.setLooping(true);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // The source cannot be played: say so and close; the rest of the screen skips a null player.
            Toast2.show(getResources().getString(R.string.preview_error));
            player.release();
            player = null;
            finish();
            return;
        }
        // endTime starts at the full length, so the first loop covers the whole clip until a
        // handle is moved.
        duration = player.getDuration();
        endTime = duration;

        //播放完毕监听
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                seekBar.showFrameProgress(true);
                seekBar.setFrameProgress((float) position / duration);
                playHandler.sendEmptyMessage(PLAY_MSG);
            }
        });
    }

    /**
     * Only surfaceCreated does work: it hands the new surface to the player. Size changes and
     * destruction are ignored.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {

        private SurfaceCallback() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * Only pauses playback, so that startPlayback can start it again; the player is released in
     * onDestroy.
     */
    private void stopPlayer() {
        if (player == null) {
            return;
        }

        player.pause();
    }

    /**
     * Seeks to the start handle, starts the player and resets the wall-clock baseline together, so
     * the position estimate in handleMessage begins at startTime. Setting pendingState lets a
     * later onSeekEnd restart the range.
     */
    private void startPlayback() {
        if (player == null) {
            return;
        }

        pendingState = PLAY_MSG;

        player.seekTo((int) startTime);
        player.start();
        playBase = startTime;
        playStartTime = System.currentTimeMillis();

        playHandler.sendEmptyMessage(PLAY_MSG);
    }

    private void resumeProgressUpdates() {
        if (player == null) {
            return;
        }

        // onPause paused the player: the range plays again from the start handle.
        startPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeProgressUpdates();
    }

    @Override
    public void onPause() {
        if (player != null) {
            seekBar.showFrameProgress(false);
            seekBar.invalidate();

            // Removing queued ticks stops the marker from advancing while the screen is paused;
            // resumeProgressUpdates restarts them.
            playHandler.removeMessages(PLAY_MSG);
            player.pause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            player.release();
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
     * The position comes from elapsed wall-clock time, not from the player. Example: playBase 3000
     * and 2500 ms elapsed give position 5500; with endTime 5000 the range restarts at startTime.
     * Returning false lets the Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PLAY_MSG: {
                if (player == null) {
                    break;
                }

                position = (int) (playBase + (System.currentTimeMillis() - playStartTime));
                if (position < endTime) {
                    seekBar.showFrameProgress(true);
                    seekBar.setFrameProgress((float) position / duration);

                    playHandler.sendEmptyMessageDelayed(PLAY_MSG, 100);
                } else {
                    startPlayback();
                }
                break;
            }
        }
        return false;
    }

    /**
     * left and right are handle positions in percent; status 0 moves the start and status 1 the
     * end. Example: duration 60000 and left 25 give startTime 15000. For any other status,
     * position stays 0 and the player seeks to 0.
     */
    @Override
    public void onSeekBarValueChanged(float left, float right, int status) {
        long position = 0;

        if (status == 0) {
            startTime = position = (long) (duration * left / 100);
        } else if (status == 1) {
            endTime = position = (long) (duration * right / 100);
        }

        // Shows the range length in seconds as a float string; for example, 45000 ms becomes
        // "45.0".
        durationTxt.setText(((endTime - startTime) / 1000f) + "");
        if (player != null) {
            player.seekTo((int) position);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSeekStart() {
        player.pause();
    }

    /**
     * Restarts from the start handle only once startPlayback has set pendingState; otherwise the
     * player stays paused after the drag.
     */
    @Override
    public void onSeekEnd() {
        switch (pendingState) {
            case PLAY_MSG:
                player.seekTo((int) startTime);
                startPlayback();
                break;
            default:
                break;
        }
    }

    /** Stops the looping range while the cut runs, and blocks a second "next". */
    private void prepareForCut() {
        playHandler.removeMessages(PLAY_MSG);
        player.pause();
        nextLayout.setEnabled(false);
    }

    private void onCutFinished() {
        nextLayout.setEnabled(true);
    }

    /**
     * The second strings are built on the calling thread before the background task runs. Example:
     * startTime 1500 and endTime 6250 give "1.5" and "4.75".
     */
    private void startCut() {
        final String startSeconds = (startTime / 1000.0) + "";
        final String lengthSeconds = ((endTime - startTime) / 1000.0) + "";

        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                // The output path is stored in a field because onFinish reads it to probe,
                // register and share the clip.
                outputPath = generateOutputPath();
                FFmpegKit.executeAsync(FfmpegCommands.cutSegment(startSeconds, lengthSeconds, path, outputPath), ffmpegListener);
            }
        });

        // These log lines run right after the cut is queued, so they record the requested range,
        // not the outcome.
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
            // A result of 0 is treated as success; anything else ends here.
            if (result != 0) {
                // The cut failed: there is no clip to record or share, and next can be tapped again.
                onCutFinished();
                return;
            }
            // This local shadows the field. A missing or non-numeric duration ends in the catch,
            // so the row is still written with 0.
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
            // The uri is kept in a field because shareVideo passes it on to the share screen.
            outputUri = SystemUtils.insertVideoToMediaStore(CutVideoActivity.this, outputPath);
            // A random UUID with its dashes removed serves as a 32-character id for the database
            // row.
            String videoId = UUID.randomUUID().toString().replace("-", "");
            VideoDatabaseHelper.getInstance().insertVideo(videoId, outputPath, String.valueOf(outputUri), needTransEncode ? 2 : 1, duration);
            onCutFinished();
            shareVideo(outputPath);
        }
    };

    /**
     * Request code 1000 is the share screen opened in shareVideo. Its "needFinish" extra defaults
     * to true, in which case BACK_NEED_FINISH is returned with the same flag. Either branch
     * finishes this screen; a null data intent leaves it open.
     */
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
                        setResult(BACK_NEED_FINISH, backData);
                        finish();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    private void shareVideo(String outpath) {
        Bundle b = new Bundle();
        b.putString("path", outpath);
        // String.valueOf turns a null uri into the text "null" rather than failing.
        b.putString("shareUri", String.valueOf(outputUri));
        Router.navigateForResult(CutVideoActivity.this, "/commonui/ShareActivity", b, 1000);
        // Playback pauses once the share screen is opened; the player stays allocated until
        // onDestroy.
        stopPlayer();
    }
}
