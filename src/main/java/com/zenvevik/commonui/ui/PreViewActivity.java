/*
 * Plays a recorded video on a loop in full screen and offers back, export, edit, delete, share and
 * an automatic highlight cut. For the cut, the user picks a target length of 10, 15 or 60 seconds.
 * FFmpeg first writes a muted copy. One-second windows are then scored from stored MotionState
 * velocity rows, and the ones above a rank-based threshold become segments; random seconds top
 * them up when they fall short of the target. Each segment is cut by its own AsyncTask while a
 * HandlerThread polls until every cut reports back or a wait limit passes, then the parts are
 * joined with an FFmpeg concat list, trimmed to the target if still too long, and opened in the
 * auto-cut screen.
 */
package com.zenvevik.commonui.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.seldeto.FFmpegKit;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.TaroVideoPlayer;
import com.zenvevik.commonui.widegt.CutTimeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.AppPaths;
import unnamed.DbManager;
import unnamed.FfmpegCommands;
import unnamed.FileUriUtil;
import unnamed.FileUtil;
import unnamed.LocationPoint;
import unnamed.MotionState;
import unnamed.R;
import unnamed.Router;
import unnamed.TextFileWriter;
import unnamed.Toast2;
import unnamed.VideoCutter;
import unnamed.VideoDatabaseHelper;
import unnamed.ViewHolder;

/**
 * 视频预览
 */

@Route(path = "/commonui/PreViewActivity")
public class PreViewActivity extends BaseActivity {

    @BindView(R.id.videoPlayer)
    TaroVideoPlayer videoPlayer;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.editLayout)
    FrameLayout editLayout;
    @BindView(R.id.deleteLayout)
    FrameLayout deleteLayout;
    @BindView(R.id.shareLayout)
    FrameLayout shareLayout;
    @BindView(R.id.export_layout)
    FrameLayout export_layout;
    @BindView(R.id.btn_play)
    ImageView btnPlay;
    /**
     * Entry button for auto-cut; it is shown only while fl_select_time is hidden, and the code
     * swaps the two on open, close and finish.
     */
    @BindView(R.id.fl_auto_cut)
    FrameLayout fl_auto_cut;
    /**
     * Overlay shown from the moment a cut length is picked until the flow either opens the result
     * screen or fails through showCutFailed.
     */
    @BindView(R.id.progressbar_container)
    FrameLayout progressbar_container;
    @BindView(R.id.operateLayout)
    LinearLayout operateLayout;
    @BindView(R.id.fl_select_time)
    FrameLayout fl_select_time;
    @BindView(R.id.cut_time_view)
    CutTimeView cut_time_view;

    /**
     * Main-thread handler used only to read the player duration one second after playback starts.
     */
    private Handler previewHandler;

    /**
     * Background thread whose Looper runs cutHandler; it is quit in onDestroy.
     */
    private HandlerThread handlerThread;
    /**
     * Runs the cut pipeline off the UI thread: message 1 starts the segment cuts, message 2 polls
     * for their completion and then starts the concat.
     */
    private Handler cutHandler;

    /**
     * Created in setUpPlayer for the thumbnail, and reused in concatVideos to read the joined
     * file's duration; released in onDestroy.
     */
    private MediaMetadataRetriever metadataRetriever;

    /**
     * Length of the source in whole seconds, bounding the random one-second candidates; set either
     * from the last MotionState time (rounded up) or from the player duration.
     */
    private int totalSeconds;
    /**
     * Planned output length in seconds: the target when the segments exceed it, otherwise their
     * summed length.
     */
    private double resultDuration = 0;
    private long tempDuration = 0;
    /**
     * Whether the joined file must still be cut down to targetDuration; concatVideos also sets it
     * when the measured duration is over the target.
     */
    private boolean needsTrim = false;

    /**
     * Output paths of segments that were cut successfully, added in completion order; cleared
     * after each concat attempt.
     */
    private List<String> cutFilePaths = new ArrayList<>();
    /**
     * Text file listing the segment files for the FFmpeg concat demuxer; a fresh one is made per
     * auto-cut run.
     */
    private String concatListPath = "";
    /**
     * Number of cuts still expected; it starts at the segment count and drops by one for each
     * failed cut, so the poll can finish without the failed ones.
     */
    private int segmentCount = 0;

    /**
     * Width of each scored window and of each random segment, in seconds.
     */
    private long stepSeconds = 1;
    /**
     * Upper bound on how long message 2 keeps polling before concatenating whatever segments
     * exist.
     */
    private long maxWaitMillis = 20000L;
    /**
     * Polling time spent so far, reset when message 1 starts a new batch.
     */
    private long waitedMillis = 0;

    private String videoId = "";
    private String videoPath = "";
    private String mutedPath;
    private String shareUri = "";
    /**
     * True when the video has already been cut; it hides the auto-cut button and is passed on to
     * the edit screen.
     */
    private boolean cutted = false;
    /**
     * Player duration in milliseconds, read after startup; it decides which cut lengths are
     * selectable and is passed to the result screen.
     */
    private long videoDuration = 0;

    /**
     * Playback position saved in onPause and sought to when onResume has to restart the player.
     */
    private long lastPosition = 0;
    /**
     * Chosen cut length in seconds (10, 15 or 60); compared against segment sums, used as a rank
     * index in getThreshold and as the trim length.
     */
    private long targetDuration = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_view;
    }

    /**
     * Reads the launch extras, sets up the player and the cut thread, then schedules the duration
     * check. Without extras only an error toast is shown and nothing else is initialised.
     */
    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoId = extras.getString("videoId");
            videoPath = extras.getString("videoPath");
            shareUri = extras.getString("shareUri");
            cutted = extras.getBoolean("cutted");
            setUpPlayer();
            initAutoCutHandler();
            // Created with the no-argument constructor, so it is bound to the Looper of the thread
            // running initView.
            previewHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (videoPlayer != null) {
                        videoDuration = videoPlayer.getDuration();

                        // Auto-cut is offered only for videos strictly longer than 10,000 ms that
                        // were not cut before; for example, a 9.5 s video keeps the button hidden.
                        if (videoDuration > 10 * 1000 && !cutted) {
                            fl_auto_cut.setVisibility(View.VISIBLE);
                        } else {
                            fl_auto_cut.setVisibility(View.GONE);
                        }
                        setUpCutPoints();
                    }
                }
            };
            // The player duration is read after a one-second delay, once setUpPlayer has
            // started playback.
            previewHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            Toast2.show(getResources().getString(R.string.preview_error));
        }
    }

    /**
     * Builds the three target lengths for the selector and wires its callbacks. It must run after
     * videoDuration is read, since selectability depends on it.
     */
    private void setUpCutPoints() {
        final List<CutTimeView.CutPoint> points = new ArrayList<>();

        CutTimeView.CutPoint point_10s = new CutTimeView.CutPoint();
        point_10s.seconds = 10;
        // A point is selectable only when the video is strictly longer than it; for a 12,000 ms
        // video only 10 s is enabled.
        point_10s.selectable = videoDuration > 10 * 1000;

        CutTimeView.CutPoint point_15s = new CutTimeView.CutPoint();
        point_15s.seconds = 15;
        point_15s.selectable = videoDuration > 15 * 1000;

        CutTimeView.CutPoint point_60s = new CutTimeView.CutPoint();
        point_60s.seconds = 60;
        point_60s.selectable = videoDuration > 60 * 1000;

        points.add(point_10s);
        points.add(point_15s);
        points.add(point_60s);

        cut_time_view.setListener(new CutTimeView.CutTimeListener() {
            @Override
            public void onPointClick(int index) {
                // The index comes from the selector and maps back into this local list, so the
                // order of the three add calls defines which seconds value each index means.
                targetDuration = points.get(index).seconds;
                if (targetDuration == 10) {
                    Analytics.trackEvent(PreViewActivity.this, AnalyticsEvent.点击10s);
                } else if (targetDuration == 15) {
                    Analytics.trackEvent(PreViewActivity.this, AnalyticsEvent.点击15s);
                } else {
                    Analytics.trackEvent(PreViewActivity.this, AnalyticsEvent.点击60s);
                }

                // The progress overlay stays up through the whole asynchronous chain that
                // stripAudio starts.
                showProgress();
                stripAudio(videoPath);
            }

            @Override
            public void onCloseClick() {
                // Closing the selector restores the auto-cut button and drops any highlighted
                // choice.
                fl_select_time.setVisibility(View.GONE);
                cut_time_view.clearSelection();
                fl_auto_cut.setVisibility(View.VISIBLE);
            }
        });
        cut_time_view.addPoints(points);
    }

    /**
     * Configures the player's progress bar look, full-screen scaling and a first-frame thumbnail,
     * then starts looping playback of videoPath.
     */
    private void setUpPlayer() {
        videoPlayer.setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_progress));
        videoPlayer.setBottomShowProgressBarDrawable(
                getResources().getDrawable(R.drawable.video_new_progress), getResources().getDrawable(R.drawable.video_new_seekbar_thumb));
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        videoPlayer.setProgressThumb(R.drawable.video_play_progress_thumb_selector);
        // A thumbnail failure is caught and logged, so playback setup below still runs.
        metadataRetriever = new MediaMetadataRetriever();

        try {
            metadataRetriever.setDataSource(this, FileUriUtil.getUri(this, new File(videoPath)));
            Bitmap bitmap = metadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                ImageView thumbImage = new ImageView(this);
                thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbImage.setImageBitmap(bitmap);
                videoPlayer.setThumbImageView(thumbImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoPlayer.setLooping(true);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.setUp(videoPath, true, "");
        videoPlayer.startPlayLogic();
    }

    /**
     * Dispatches every toolbar click by view id; btn_play is bound but has an empty branch.
     */
    @OnClick({R.id.iv_back, R.id.export_layout, R.id.btn_play,
            R.id.editLayout, R.id.deleteLayout,
            R.id.shareLayout, R.id.fl_auto_cut})
    public void onViewClicked(View view) {
        int id = view.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.export_layout) {
            // Export opens the state-records screen for this videoId without waiting for a result.
            Bundle bundle = new Bundle();
            bundle.putString("videoId", videoId);
            Router.navigateWithBundle("/record/VideoStateRecordsActivity", bundle);
        } else if (id == R.id.btn_play) {

        } else if (id == R.id.editLayout) {
            // Edit and share both use request code 1000, so onActivityResult handles their results
            // the same way.
            Bundle bundle = new Bundle();
            bundle.putString("path", videoPath);
            bundle.putBoolean("cutted", cutted);
            Router.navigateForResult(this, "/record/CutVideoActivity", bundle, 1000);
        } else if (id == R.id.deleteLayout) {

            // Delete asks for confirmation first; only the confirm button removes anything.
            NiceDialog.init()
                    .setLayoutId(R.layout.dialog_gallery_delete)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                            TextView tv_canncel = holder.findView(R.id.tv_canncel);
                            TextView tv_button = holder.findView(R.id.tv_button);
                            TextView tv_message = holder.findView(R.id.tv_message);
                            tv_message.setText(getResources().getString(R.string.dialog_del_title));
                            tv_canncel.setVisibility(View.VISIBLE);
                            tv_canncel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            tv_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Removes the video file, then its sub-video and video rows,
                                    // then every MotionState row for this videoId, and finally
                                    // closes the screen.
                                    FileUtil.deleteFile(videoPath);
                                    //删除数据库
                                    VideoDatabaseHelper videoDatabaseHelper = VideoDatabaseHelper.getInstance();
                                    videoDatabaseHelper.deleteSubVideo(videoId);
                                    videoDatabaseHelper.deleteVideo(videoId);
                                    WhereBuilder whereBuilder = new WhereBuilder(MotionState.class, "videoId = ?", new String[]{videoId});
                                    DbManager.getDatabase().delete(whereBuilder);

                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    })
                    .show(getSupportFragmentManager());
        } else if (id == R.id.shareLayout) {
            Bundle bundle = new Bundle();
            bundle.putString("path", videoPath);
            bundle.putString("shareUri", shareUri);
            Router.navigateForResult(this, "/commonui/ShareActivity", bundle, 1000);
        } else if (id == R.id.fl_auto_cut) {
            // Same 10-second floor as in initView, checked again here against the live player
            // duration.
            if (videoPlayer.getDuration() < 10000.0) { //太短的视频不支持自动剪辑
                Toast.makeText(this, getResources().getString(R.string.video_too_short), Toast.LENGTH_LONG).show();
                return;
            }

            // Swaps the auto-cut button for the length selector; the cut itself starts only when a
            // point is clicked.
            fl_select_time.setVisibility(View.VISIBLE);
            fl_auto_cut.setVisibility(View.GONE);
        }
    }

    /**
     * Writes an audio-free copy of the source to a new output path with FFmpeg. A success stores
     * it in mutedPath and continues with autoCut; a non-zero return code ends the flow as a
     * failure.
     */
    private void stripAudio(String path) {
        final String outputPath = getTempDirectory();
        String[] command = FfmpegCommands.stripAudio(path, outputPath);
        FFmpegKit.executeAsync(command, new FFmpegKit.TaskCallback() {
            @Override
            public void onStart() {
                Log.d("FFmpegLog", "开始做静音处理...");
            }

            @Override
            public void onProgress(int rc) {
            }

            @Override
            public void onFinish(int rc) {
                Log.d("FFmpegLog", "静音处理完成...");
                if (rc != 0) {
                    showCutFailed();
                    return;
                }

                // All segments are later cut from this muted copy, not from videoPath.
                mutedPath = outputPath;
                autoCut();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Handles returns from edit, share and auto-cut, which all use code 1000. A result with data
     * finishes this screen unless it carries needFinish=false; a result without data leaves it
     * open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1000) {
                boolean needFinish = data.getBooleanExtra("needFinish", true);
                if (needFinish) {
                    finish();
                }
            }
        }
    }

    private void showProgress() {
        progressbar_container.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressbar_container.setVisibility(View.GONE);
    }

    /**
     * Ends a failed run: hides the overlay and shows a toast, leaving the selector as it was.
     */
    private void showCutFailed() {
        hideProgress();
        Toast.makeText(this, getResources().getString(R.string.auto_cut_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            lastPosition = videoPlayer.getCurrentPositionWhenPlaying();
            videoPlayer.onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // 0: normal state, 7: error state, 5: paused
            if (videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_NORMAL
                    || videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_ERROR) {
                // A player in normal or error state is rebuilt from scratch, so playback restarts
                // and then jumps back to the saved position.
                videoPlayer.onVideoReset();
                videoPlayer.startPlayLogic();
                videoPlayer.seekTo(lastPosition);
            } else if (videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                // A merely paused player continues in place without a reset.
                videoPlayer.onVideoResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the player callbacks before releasing it, frees the retriever, and stops the
        // cut thread so no queued poll keeps running.
        super.onDestroy();

        if (videoPlayer != null) {
            videoPlayer.setVideoAllCallBack(null);
            videoPlayer.release();
        }
        try {
            if (metadataRetriever != null)
                metadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Starts the background thread and defines the two-message protocol. Message 1 must carry the
     * segment list in obj; message 2 is only ever sent by the handler itself.
     */
    private void initAutoCutHandler() {
        handlerThread = new HandlerThread("AUTO_CUT_HANDLER_THR");
        handlerThread.start();
        cutHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        List<LocationPoint> points = (List<LocationPoint>) msg.obj;
                        if (points != null && points.size() > 0) {
                            // The expected count and wait timer are reset per batch, so each run
                            // polls from zero.
                            segmentCount = points.size();
                            waitedMillis = 0;
                            for (LocationPoint point : points) {
                                double start = point.getLatitude();
                                double end = point.getLongitude();
                                // Segment bounds are stored in seconds as doubles in latitude and
                                // longitude; they are truncated to whole seconds here. For
                                // example, 7.0 to 10.0 gives a start of 7 and a duration of 3.
                                long startTime = new Double(start).longValue();
                                long duration = new Double(end - start).longValue();
                                // Each segment goes to its own pre-created output path stored in
                                // the point's address.
                                cutSegment(mutedPath, point.getAddress(), startTime, duration);
                            }
                            // The first completion check runs one second after all cuts are
                            // started.
                            cutHandler.sendEmptyMessageDelayed(2, 1000);
                        }
                        break;
                    }
                    case 2: {
                        // wait until all segments are cut or the wait time runs out
                        boolean completed = cutFilePaths.size() >= segmentCount;
                        if (!completed) {
                            // The limit is checked before the timer grows. After 41 incomplete
                            // polls waitedMillis is 20,500, which exceeds 20,000, so the next poll
                            // proceeds with whatever files exist.
                            if (waitedMillis > maxWaitMillis) {
                                completed = true;
                            }
                        }
                        if (!completed) {
                            cutHandler.sendEmptyMessageDelayed(2, 500);
                            waitedMillis += 500L;
                        } else {
                            // Each line has the form file '<path>', in the order the cuts
                            // finished; failed cuts are absent from the list.
                            for (String file : cutFilePaths) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("file '").append(file).append("'").append("\n");
                                TextFileWriter.appendToFile(concatListPath, sb.toString());
                            }

                            // The joined video goes to a new output path, separate from the muted
                            // source and the segments.
                            final String outputPath = getTempDirectory();
                            concatVideos(concatListPath, outputPath);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false leaves the message to the Handler's own handleMessage, which
                // does nothing extra here.
                return false;
            }
        });
    }

    /**
     * 获取剪切片段
     */
    private void autoCut() {

        // Chooses the segments for the current target and hands them to the cut thread. Any
        // exception from the motion-based scoring is swallowed, so that path counts as having no
        // segments.
        List<LocationPoint> points = null;
        try {
            points = computeCutSegments();
        } catch (Exception e) {
        }

        // A new list file per run keeps appended lines from earlier runs out of this concat.
        concatListPath = newConcatListPath();
        if (points != null && points.size() > 0) {
            int total = sumDuration(points);
            // Motion segments that already exceed the target are kept as they are and trimmed
            // after concatenation; shorter sums are padded with random seconds.
            if (total > targetDuration) {
                needsTrim = true;
            } else {
                needsTrim = false;
                // Example: a 15 s target with 9 s of motion segments asks fillRandomSegments for 7
                // more one-second pieces.
                fillRandomSegments(points, total);
            }
        } else {
            // Without motion data, the random candidate range comes from the player duration in
            // whole seconds; for example, 23,400 ms gives 23.
            totalSeconds = videoPlayer.getDuration() / 1000;
            points = randomSegments();
        }
        if (points != null && points.size() > 0) {
            // The sum is recomputed because the padding step may have appended segments.
            int total = sumDuration(points);
            if (total > targetDuration) {
                needsTrim = true;
                resultDuration = targetDuration;
            } else {
                needsTrim = false;
                resultDuration = total;
            }
            // Segment cutting is handed to the background thread; this method returns before any
            // cut starts.
            Message message = cutHandler.obtainMessage();
            message.obj = points;
            message.what = 1;
            cutHandler.sendMessage(message);
        } else {
            showCutFailed();
        }

    }

    /**
     * 剪切文件片段
     */
    private void cutSegment(final String sourcePath, final String outputPath, final long start,
                            final long duration) {

        // Cuts one segment in an AsyncTask: the cut runs off the UI thread, and the result is
        // recorded on the UI thread through onPostExecute. With plain execute(), tasks run one
        // after another.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return cutInBackground(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onCutFinished((String) result);
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                onCutProgress((Integer[]) values);
            }

            protected String cutInBackground(Object... params) {
                try {
                    // Times are passed in microseconds. For start 7 and duration 3, the range is
                    // 7,000,000 to 10,000,000.
                    VideoCutter.cutSegment(sourcePath, outputPath, start * 1000000L,
                            1000000L * (start + duration), false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed cut is dropped: its empty file is deleted and not listed for concat.
                    FileUtil.deleteFile(outputPath);
                    return null;
                }
                return outputPath;
            }

            protected void onCutFinished(String result) {
                super.onPostExecute(result);
                // A null result lowers the expected count instead of adding a path, so the poll in
                // message 2 can still complete.
                if (result == null) segmentCount--;
                else cutFilePaths.add(result);
                Log.e("----", result + "--- 剪切完毕");
            }

            protected void onCutProgress(Integer... values) {
                super.onProgressUpdate(values);
            }

        }.execute();
    }

    /**
     * 拼接视频
     */
    private void concatVideos(String listPath, final String output) {
        // Joins the files named in the list with FFmpeg, then measures the result. It either trims
        // it to the target or opens it directly in the auto-cut screen.
        FFmpegKit.executeAsync(FfmpegCommands.concatFiles(listPath, output), new FFmpegKit.TaskCallback() {

            @Override
            public void onStart() {
                Log.d("FFmpegLog", "开始拼接...");
            }

            @Override
            public void onProgress(int rc) {
            }

            @Override
            public void onFinish(int rc) {
                Log.d("FFmpegLog", "拼接完成...");
                // On failure, the segment files and the list are removed and the list of paths is
                // emptied before returning.
                if (rc != 0) {
                    showCutFailed();
                    FileUtil.deleteFiles(cutFilePaths);
                    FileUtil.deleteFile(concatListPath);
                    cutFilePaths.clear();
                    return;
                }

                // The retriever from setUpPlayer is pointed at the joined file to read its real
                // duration in milliseconds.
                metadataRetriever.setDataSource(PreViewActivity.this, FileUriUtil.getUri(PreViewActivity.this, new File(output)));
                final int realDuration = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                // Example: 15,800 ms is 15.8 s, which is over a 15 s target, so a trim is forced
                // even if the segment sum said otherwise.
                if (realDuration / 1000d > targetDuration) {
                    needsTrim = true;
                }

                if (needsTrim) {
                    String path = getTempDirectory();
                    // The trim keeps the first targetDuration seconds of the joined file and
                    // writes them to another new output path.
                    autoCutVideo(0, targetDuration, output, path, true, true);
                } else {
                    // Without a trim, the selector is reset and the joined file is opened as the
                    // final result with code 1000.
                    fl_select_time.setVisibility(View.GONE);
                    cut_time_view.clearSelection();
                    fl_auto_cut.setVisibility(View.VISIBLE);

                    Bundle bundle = new Bundle();
                    bundle.putString("videoId", videoId);
                    bundle.putString("videoPath", output);
                    bundle.putDouble("videoDuration", videoDuration);
                    bundle.putDouble("videoProductDuration", targetDuration);

                    Router.navigateForResult(PreViewActivity.this, "/record/AutoCutVideoActivity", bundle, 1000);
                    hideProgress();
                }

                // Segment files and the list are removed in both branches. Only the joined output
                // is read afterwards.
                FileUtil.deleteFiles(cutFilePaths);
                FileUtil.deleteFile(concatListPath);
                cutFilePaths.clear();
            }
        });
    }

    /**
     * 剪切
     */
    private void autoCutVideo(double start, double duration, String source, final String output,
                              boolean fast, boolean copyStream) {
        // Cuts duration seconds from start out of source into output with an FFmpeg command built
        // from their string forms. On success it resets the selector and opens the result screen;
        // the fast and copyStream flags are not passed to the command.
        String[] command = FfmpegCommands.cutSegment(String.valueOf(start), String.valueOf(duration), source, output);
        FFmpegKit.executeAsync(command, new FFmpegKit.TaskCallback() {

            @Override
            public void onStart() {
                Log.d("FFmpegLog", "正在自动裁剪...");
            }

            @Override
            public void onProgress(int rc) {
            }

            @Override
            public void onFinish(int rc) {
                // A failed trim leaves the joined file in place and only reports the failure.
                if (rc != 0) {
                    showCutFailed();
                    return;
                }
                fl_select_time.setVisibility(View.GONE);
                cut_time_view.clearSelection();
                fl_auto_cut.setVisibility(View.VISIBLE);

                Bundle bundle = new Bundle();
                bundle.putString("videoId", videoId);
                bundle.putString("videoPath", output);
                bundle.putDouble("videoDuration", videoDuration);
                bundle.putDouble("videoProductDuration", targetDuration);

                Router.navigateForResult(PreViewActivity.this, "/record/AutoCutVideoActivity", bundle, 1000);
                hideProgress();
            }
        });
    }

    /**
     * Scores each stepSeconds window of the recording from its MotionState rows. It keeps windows
     * above a rank threshold and merges adjacent ones into segments of up to 4 seconds. It returns
     * null when the video has no MotionState rows.
     */
    private List<LocationPoint> computeCutSegments() {
        LinkedHashMap<Integer, Double> slopes = new LinkedHashMap<>();
        MotionState state = queryLastMotionState();
        if (state == null) {
            return null;
        }
        long inter = stepSeconds * 1000L;
        long stateMillis = state.getTimeMillis();
        // The last row's time is rounded up to whole seconds. For example, 12,500 ms gives 13 and
        // 12,000 ms gives 12.
        if (stateMillis % 1000 == 0) {
            totalSeconds = new Double(stateMillis / 1000).intValue();
        } else {
            totalSeconds = new Double(stateMillis / 1000).intValue() + 1;
        }
        // Windows with no rows get no entry, so the map can skip seconds.
        for (int i = 0; i < totalSeconds; i += stepSeconds) {
            ArrayList<MotionState> states = queryMotionStates(i * 1000, i * 1000L + inter);
            if (states != null && states.size() > 0) {
                double max = 0.0;
                for (MotionState motionState : states) {
                    // Each row is scored as |x velocity × 0.1| + |y velocity × 15|. The map ends
                    // up holding the window's largest score, stored under the window's start
                    // second.
                    double v = Math.abs(motionState.getXVelocity() * 0.1) + Math.abs(motionState.getYVelocity() * 15.0);
                    if (v > max) {
                        slopes.put(i, v);
                        max = v;
                    }
                }
            }
        }
        // Leading and trailing entries are dropped before ranking, so motion at the very start and
        // end is never picked.
        removeEdgeEntries(slopes);
        // When there are no more than targetDuration entries, the threshold stays 0.0 and any
        // entry with a positive score passes.
        double threshold = getThreshold(slopes);
        List<LocationPoint> points = new ArrayList<>();
        LocationPoint lastPoint = null;
        for (Map.Entry<Integer, Double> entry : slopes.entrySet()) {
            double slope = Math.abs(entry.getValue());
            if (slope > threshold) {
                if (lastPoint != null) {
                    // extend the previous segment while it stays adjacent and short enough
                    if (lastPoint.getLongitude() == entry.getKey()
                            && (entry.getKey() + stepSeconds - lastPoint.getLatitude()) <= 4.0) {
                        // A window continues the previous segment only when it starts where that
                        // segment ends and the result stays within 4 seconds. For example, a
                        // segment from 7 to 10 takes the window at 10 and becomes 7 to 11, but the
                        // window at 11 then starts a new segment.
                        lastPoint.setLongitude(entry.getKey() + stepSeconds);
                        continue;
                    } else {
                        // A gap or a full 4-second segment starts a new segment with its own
                        // output file.
                        LocationPoint location = new LocationPoint();
                        lastPoint = location;
                        location.setLatitude(entry.getKey());
                        location.setLongitude(entry.getKey() + stepSeconds);
                        location.setName(videoId);
                        location.setAddress(newSubFilePath());
                        points.add(location);
                        continue;
                    }
                } else {
                    // The first passing window always opens a segment.
                    LocationPoint location = new LocationPoint();
                    lastPoint = location;
                    location.setLatitude(entry.getKey());
                    location.setLongitude(entry.getKey() + stepSeconds);
                    location.setName(videoId);
                    location.setAddress(newSubFilePath());
                    points.add(location);
                }
            }
        }
        return points;
    }

    /**
     * Builds segments purely from random one-second slots, used when motion scoring yields
     * nothing.
     */
    private List<LocationPoint> randomSegments() {
        List<LocationPoint> points = new ArrayList<>();
        fillRandomSegments(points, 0);
        return points;
    }

    /**
     * Sums segment lengths in seconds; each addition is narrowed to int by the compound
     * assignment.
     */
    private int sumDuration(List<LocationPoint> points) {
        int totalDuration = 0;
        for (LocationPoint point : points) {
            totalDuration += (point.getLongitude() - point.getLatitude());
        }
        return totalDuration;
    }


    /**
     * Appends random one-second segments to points until the target is covered. Slots whose start
     * second is already used by an existing segment start are skipped. It asks for one slot more
     * than the gap, so the result usually ends slightly above the target and is trimmed later.
     */
    private void fillRandomSegments(List<LocationPoint> points, int total) {
        // Example: target 15, total 9, step 1 gives (15 − 9) / 1 + 1 = 7 slots.
        double needTime = (targetDuration - total) / stepSeconds + 1L;
        Set<Double> selected = new HashSet<>();
        for (LocationPoint point : points) {
            selected.add(point.getLatitude());
        }
        List<LocationPoint> segments = new ArrayList<>();
        double start = 0.0;
        // Candidates start at 0 and stop below totalSeconds − stepSeconds. For example,
        // totalSeconds 13 yields starts 0 through 11.
        while (start < (totalSeconds - stepSeconds)) {
            LocationPoint location = new LocationPoint();
            location.setName(videoId);
            location.setLatitude(start);
            location.setLongitude(start + stepSeconds);
            segments.add(location);
            start += 1;
        }
        // Shuffling makes the picked seconds random; their list order is also the order in which
        // cuts are started.
        Collections.shuffle(segments);

        // Stops when enough slots are added or the candidates run out; a short video can leave the
        // total below the target.
        for (int i = 0; i < segments.size() && needTime > 0; i++) {
            LocationPoint location = segments.get(i);
            double key = location.getLatitude();
            if (!selected.contains(key)) {
                selected.add(key);
                location.setAddress(newSubFilePath());
                points.add(location);
                needTime -= 1;
            }
        }
    }

    /**
     * Fetches this video's MotionState rows strictly between start and end milliseconds, oldest
     * first.
     */
    private ArrayList<MotionState> queryMotionStates(long start, long end) {
        QueryBuilder qb = new QueryBuilder(MotionState.class)
                .where(" videoId = ?", new String[]{videoId})
                .whereAnd("millsec > ?", new String[]{(start + "")})
                .whereAnd("millsec < ?", new String[]{end + ""})
                .appendOrderAscBy("millsec");
        return DbManager.getDatabase().query(qb);
    }

    /**
     * Returns the row with the highest id for this video, which is read as its last sample, or
     * null when none exist.
     */
    private MotionState queryLastMotionState() {
        String[] bindArgs = new String[]{videoId};
        String sql = "select * from motion_state where id = (select MAX(id) from motion_state where videoId = ? )";
        SQLStatement statement = new SQLStatement();
        statement.sql = sql;
        statement.bindArgs = bindArgs;
        return statement.queryOneEntity(DbManager.getDatabase().getReadableDatabase(), MotionState.class);
    }

    /**
     * Removes the first six and the last five entries in insertion order. For example, with 20
     * entries, positions 0–5 and 15–19 go and positions 6–14 remain.
     */
    private void removeEdgeEntries(LinkedHashMap<Integer, Double> slopes) {
        Set<Integer> toBeDeleted = new HashSet<>();
        int index = 0;
        int size = slopes.keySet().size();
        for (Integer key : slopes.keySet()) {
            // Keys are collected first and removed afterwards, because removing while iterating
            // the key set would fail.
            if (index <= 5 || index >= (size - 5)) {
                toBeDeleted.add(key);
            }
            index++;
        }
        for (Integer key : toBeDeleted) {
            slopes.remove(key);
        }
    }

    /**
     * Returns the score at rank targetDuration in descending order, meaning the (target+1)-th
     * highest. Entries strictly above it, about targetDuration seconds' worth, pass in
     * computeCutSegments.
     */
    private double getThreshold(LinkedHashMap<Integer, Double> slopes) {
        List<Double> cacheData = new ArrayList<>();
        for (Integer key : slopes.keySet()) {
            cacheData.add(slopes.get(key));
        }
        // Sorts from highest to lowest; equal scores compare as 0.
        Collections.sort(cacheData, new Comparator<Double>() {
            @Override
            public int compare(Double o1, Double o2) {
                return compareDescending(o1, o2);
            }

            public int compareDescending(Double o1, Double o2) {
                if (o1 < o2) {
                    return 1;
                } else if (o1 > o2) {
                    return -1;
                }
                return 0;
            }
        });
        double threshold = 0.0;
        int index = 0;
        // Example: with target 10 and 30 scores, the 11th highest becomes the threshold.
        for (Double slope : cacheData) {
            if (index == targetDuration) {
                threshold = slope;
            }
            index++;
        }
        return threshold;
    }

    /**
     * A random UUID name keeps the concat lists of different runs apart.
     */
    private String newConcatListPath() {
        UUID uuid = UUID.randomUUID();
        return FileUtil.getOrCreateFile(uuid + ".txt").getAbsolutePath();
    }

    /**
     * Segment files are named after the video id plus a random UUID, so paths within and across
     * runs do not collide.
     */
    private String newSubFilePath() {
        UUID uuid = UUID.randomUUID();
        return FileUtil.getOrCreateFile(videoId + "_sub_" + uuid + ".mp4").getAbsolutePath();
    }

    /**
     * The returned value is used as the output file path of each FFmpeg step; every call asks
     * AppPaths for a new one.
     */
    private String getTempDirectory() {
        return AppPaths.INSTANCE.newOutputPath();
    }
}
