/*
 * Lets the user pick a background track for a recorded clip, previews clip and track together, and
 * on next produces a clip with that track as its audio. Music files are listed off the main thread
 * and turned into selectable rows; selectedIndex, selectedMusicPath and one MediaPlayer hold the
 * shared selection. Next either saves the clip unchanged when no track is selected, or runs FFmpeg
 * steps: optionally join copies of the track, cut it to the clip's length, then mux it with the
 * video. Each path ends by registering the file, storing a database row and posting message 2,
 * which opens sharing.
 */
package com.zenvevik.record.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldeto.FFmpegKit;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.TaroVideoPlayer;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.AppPaths;
import unnamed.ExecutorHolder;
import unnamed.FfmpegCommands;
import unnamed.FileUriUtil;
import unnamed.FileUtil;
import unnamed.MusicFileHelper;
import unnamed.R;
import unnamed.Router;
import unnamed.SystemUtils;
import unnamed.Toast2;
import unnamed.VideoDatabaseHelper;

@Route(path = "/record/AutoCutVideoActivity")
public class AutoCutVideoActivity extends BaseActivity implements Handler.Callback {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.video_player)
    TaroVideoPlayer videoPlayer;
    @BindView(R.id.ll_music_list)
    LinearLayout ll_music_list;
    @BindView(R.id.progressbar_container)
    FrameLayout progressbar_container;
    @BindView(R.id.tv_compress_progress)
    TextView tv_compress_progress;

    private MediaMetadataRetriever metadataRetriever;
    private String videoId = "";
    private String videoPath = "";
    /**
     * Clip length in whole seconds, read in initVideoPlayer; it stays 0 when no extras arrive,
     * which keeps the next button inert.
     */
    private double videoDuration = 0;
    /**
     * Supplied by the caller and compared in handleMessage against a millisecond sum of elapsed
     * time and play position.
     */
    private double productDuration = 0;
    /**
     * Track length in whole seconds from the current MediaPlayer; composeVideo compares it with
     * videoDuration to decide whether the track must be repeated.
     */
    private long musicDuration = 0;
    /**
     * Set when the default track starts, and used by handleMessage as the origin of elapsed time.
     */
    private long startTime;
    private MediaPlayer mediaPlayer;
    private List<String> musicList = new ArrayList<>();
    /**
     * Built with this activity as its callback, so its messages reach handleMessage below, which
     * runs the 1001 music sync loop.
     */
    private Handler musicHandler = new Handler(this);
    private String selectedMusicPath = "";
    /**
     * Created during construction on the main thread, so it delivers on the main looper and lets
     * FFmpeg callbacks reach the UI. Every sender must set obj, since it is read with toString
     * before the switch.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = msg.obj.toString();
            switch (msg.what) {
                case 1:
                    composeVideo(path);
                    break;
                // Final step for both the unchanged and the composed clip: obj is the saved file,
                // and the sender must have set shareUri first.
                case 2:
                    hideProgress();
                    Toast.makeText(AutoCutVideoActivity.this, getResources().getString(R.string.auto_cut_finish), Toast.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    bundle.putString("shareUri", String.valueOf(shareUri));
                    // Request code 1000 is what onActivityResult matches to decide whether this
                    // screen closes.
                    Router.navigateForResult(AutoCutVideoActivity.this, "/commonui/ShareActivity", bundle, 1000);
                    break;
            }
        }
    };
    /**
     * Media store entry for the last saved clip, written just before message 2 is posted.
     */
    private Uri shareUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a result that carries data and request code 1000 closes this screen; a null
            // result changes nothing.
            if (requestCode == 1000) {

                // A missing flag counts as true. When true, the flag is passed on with result code
                // 1001 so the caller can close as well; when false this screen closes without
                // setting a result.
                boolean needFinish = data.getBooleanExtra("needFinish", true);
                if(needFinish) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("needFinish", true);
                    intent.putExtras(bundle);
                    setResult(1001, intent);
                    finish();
                }else{
                    finish();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_music;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key gives a null string here and 0 for productDuration.
            videoId = bundle.getString("videoId");
            videoPath = bundle.getString("videoPath");
            productDuration = bundle.getDouble("videoProductDuration");
            initVideoPlayer();
        } else {
            // Without extras the player is never set up, so videoDuration stays 0 and next does
            // nothing.
            Toast2.show(getResources().getString(R.string.preview_error));

        }
    }

    @Override
    public void initData() {
        loadMusicList();
    }

    private void loadMusicList() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                MusicFileHelper.initPaths(context);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Replaces the initial empty list; addMusicItems returns early if this is null or
                // empty, leaving selectedIndex at -1.
                musicList = MusicFileHelper.listMusicFiles();
                addMusicItems();
            }
        }.execute();
    }

    private void initVideoPlayer() {
        videoPlayer.setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_progress)); //设置底部进度条颜色
        videoPlayer.setBottomShowProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_progress),
                getResources().getDrawable(R.drawable.video_new_seekbar_thumb));
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);//显示类型
        videoPlayer.setProgressThumb(R.drawable.video_play_progress_thumb_selector);
        // Kept in a field so onDestroy can release it; a failing setDataSource or frame grab is
        // only logged.
        metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(this, FileUriUtil.getUri(this, new File(videoPath)));
            // With no time given the retriever picks a representative frame, which becomes the
            // poster shown before playback.
            Bitmap bitmap = metadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                videoPlayer.setThumbImageView(imageView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The duration metadata is in milliseconds, and integer division keeps whole seconds:
        // 12,345 ms becomes 12. A clip under 1,000 ms, or a duration that cannot be read, gives
        // 0, which blocks the next button.
        videoDuration = SystemUtils.toIntSafe(metadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        videoPlayer.setLooping(true);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.setUp(videoPath, true, "");
        videoPlayer.startPlayLogic();
    }

    private void addMusicItems() {
        // An empty or missing list adds no rows and leaves selectedIndex at -1, which next treats
        // as no music chosen.
        if (musicList == null || musicList.size() <= 0) return;
        int index = 0;
        for (String ele : musicList) {
            final View itemView = LayoutInflater.from(this).inflate(R.layout.layout_music_item, ll_music_list, false);
            ImageView iv_music = itemView.findViewById(R.id.iv_music);
            TextView iv_music_title = itemView.findViewById(R.id.iv_music_title);
            if (SystemUtils.isChineseLocale(this)) {
                // Rows are titled by position starting at 1, in Chinese or English depending on
                // the locale.
                iv_music_title.setText("音乐" + (index + 1));
            } else {
                iv_music_title.setText("Music" + (index + 1));
            }
            // The tag carries the row's index in both musicList and ll_music_list, which match
            // because rows are added in list order.
            itemView.setTag(index++);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with row 0 selected, tapping row 2 clears row 0, marks row 2 and
                    // plays musicList.get(2).
                    int itemIndex = (int) v.getTag();
                    if (selectedIndex != -1) {
                        setItemSelected(ll_music_list.getChildAt(selectedIndex), false);
                    }
                    setItemSelected(ll_music_list.getChildAt(itemIndex), true);
                    selectedMusicPath = musicList.get(itemIndex);
                    // playMusic runs before selectedIndex is updated: it compares the path with
                    // the still-current selection, so tapping the selected row again returns
                    // without restarting the track.
                    playMusic(selectedMusicPath, true);
                    selectedIndex = itemIndex;
                    // Only the first four rows report an analytics event; later rows report none.
                    if (itemIndex == 0) {
                        Analytics.trackEvent(AutoCutVideoActivity.this, AnalyticsEvent.智能剪切_选择音乐_1);
                    } else if (itemIndex == 1) {
                        Analytics.trackEvent(AutoCutVideoActivity.this, AnalyticsEvent.智能剪切_选择音乐_2);
                    } else if (itemIndex == 2) {
                        Analytics.trackEvent(AutoCutVideoActivity.this, AnalyticsEvent.智能剪切_选择音乐_3);
                    } else if (itemIndex == 3) {
                        Analytics.trackEvent(AutoCutVideoActivity.this, AnalyticsEvent.智能剪切_选择音乐_4);
                    }
                }
            });
            iv_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and title take clicks themselves, so they forward to the row to
                    // share its handler.
                    itemView.performClick();
                }
            });
            iv_music_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.performClick();
                }
            });
            ll_music_list.addView(itemView);
        }
        // Once every row exists the first is selected and played as the default; isClick false
        // skips the same-track check.
        selectedIndex = 0;
        startTime = System.currentTimeMillis();
        setItemSelected(ll_music_list.getChildAt(selectedIndex), true);
        selectedMusicPath = musicList.get(selectedIndex);
        playMusic(selectedMusicPath, false);
    }

    /**
     * Index of the selected row, or -1 while no rows exist.
     */
    private int selectedIndex = -1;

    private void setItemSelected(View itemView, boolean selected) {
        ImageView iv_music = itemView.findViewById(R.id.iv_music);
        TextView iv_music_title = itemView.findViewById(R.id.iv_music_title);
        iv_music.setSelected(selected);
        iv_music_title.setSelected(selected);
    }

    private void playMusic(String path, boolean isClick) {
        // An empty path, as in onResume before any row is selected, does nothing.
        if (TextUtils.isEmpty(path)) return;
        // Only taps take this check; resume and the default selection always rebuild the player,
        // even for the current track.
        if (selectedIndex != -1 && isClick) {
            if (path.equalsIgnoreCase(musicList.get(selectedIndex))) {
                return;
            }
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
            mediaPlayer.setLooping(true);
            // Integer division keeps whole seconds: 185,400 ms becomes 185.
            musicDuration = mediaPlayer.getDuration() / 1000;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure is swallowed; one before the duration is read leaves musicDuration at
            // its previous value.
            e.fillInStackTrace();
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_next})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            finish();
        } else if (id == R.id.iv_next) {
            // A zero duration means the clip could not be read or is under a second, so the tap is
            // ignored.
            if (videoDuration == 0) return;
            // No track selected: the clip is saved as it is under a fresh 32-character id from a
            // UUID without dashes, and message 2 goes straight to sharing without FFmpeg.
            if (selectedIndex == -1) {
                shareUri = SystemUtils.insertVideoToMediaStore(this, videoPath);
                String videoId = UUID.randomUUID().toString().replace("-", "");
                VideoDatabaseHelper.getInstance().insertVideoDefault(videoId, videoPath, String.valueOf(shareUri), 2);
                Message message = messageHandler.obtainMessage();
                message.what = 2;
                message.obj = videoPath;
                messageHandler.sendMessage(message);
                return;
            }
            // The overlay stays until message 2 or a mux error hides it.
            showProgress();
            composeVideo(videoPath);
        }
    }

    private void showProgress() {
        progressbar_container.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressbar_container.setVisibility(View.GONE);
    }

    //输出文件路径
    private String getOutputPath() {
        return AppPaths.INSTANCE.newOutputPath();
    }

    //FFmpeg 合成编辑后的视频
    private void composeVideo(final String videoPath) {
        // Compares whole seconds. Example: a 25 s clip with a 10 s track gives 2.5, rounded to 3,
        // plus 1 makes 4 copies, 40 s of audio, later cut to 25 s.
        if (musicDuration < videoDuration) {
            float segmentCount = Math.round(videoDuration / musicDuration);
            if (segmentCount == 0) {
                return;
            }
            // The extra copy covers a ratio that rounded down: 24/10 rounds to 2, and 3 copies
            // give 30 s, enough for 24 s.
            float realCount = segmentCount + 1;
            // Builds an FFmpeg concat-protocol input of the form concat:a|a|a, then trims the
            // trailing separator.
            String concatPattern = "concat:";
            for (int i = 0; i < realCount; i++) {
                concatPattern += musicList.get(selectedIndex) + "|";
            }
            concatPattern = concatPattern.substring(0, concatPattern.length() - 1);
            concatMusic(concatPattern, videoPath);

        } else {
            // The track is already long enough, so only its first videoDuration seconds are kept;
            // muxing follows in onFinish.
            final String outAudio = createAudioFilePath();
            FFmpegKit.executeAsync(FfmpegCommands.cutSegment("0", videoDuration + "", musicList.get(selectedIndex), outAudio), new FFmpegKit.TaskCallback() {
                @Override
                public void onStart() {
                    Log.d("FFmpegLog", "裁剪音乐命令开始行执..." );

                }

                @Override
                public void onProgress(int progress) {
                    Log.d("FFmpegLog", "裁剪音乐令行执中...$progress");
                }

                @Override
                public void onFinish(int resultCode) {
                    Log.d("FFmpegLog", "裁剪音乐命令结束...");
                    mergeAudioVideo(videoPath, outAudio);
                }
            });
        }
    }

    //拼接音乐，按视频时长裁剪后与视频合并
    private void concatMusic(final String concatPath, final String videoPath) {
        // Three files are involved: the joined track at outPath, the cut track at outAudio, and
        // the final clip; outPath is deleted once the cut has finished.
        final String outPath = createAudioFilePath();
        // The FFmpeg calls start from an executor thread rather than the main thread.
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                FFmpegKit.executeAsync(FfmpegCommands.extractAudio(concatPath, outPath), new FFmpegKit.TaskCallback() {
                    @Override
                    public void onStart() {
                        Log.d("FFmpegLog", "音乐拼接 命令行执行...");
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.d("FFmpegLog", "音乐拼接 命令行执行...$progress");
                    }

                    @Override
                    public void onFinish(int resultCode) {
                        Log.d("FFmpegLog", "音乐拼接 命令行执行完成...");
                        final String outAudio = createAudioFilePath();
                        // Cuts the joined track from 0 to the clip length in seconds, e.g. 40 s
                        // down to 25 s.
                        FFmpegKit.executeAsync(FfmpegCommands.cutSegment("0", videoDuration + "", outPath, outAudio), new FFmpegKit.TaskCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onFinish(int resultCode) {
                                //合并视频音频文件
                                mergeAudioVideo(videoPath, outAudio);
                                FileUtil.deleteFile(outPath);
                            }
                        });
                    }
                });
            }
        });
    }

    //背景音乐和视频 最终拼合
    private void mergeAudioVideo(final String videoPath, final String outPath) {
        final String outputPath = getOutputPath();
        String[] command = FfmpegCommands.muxCopy(videoPath, outPath, outputPath);
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                // On success the result is registered in the media store and database as in the
                // no-music path, then the source clip at videoPath is deleted before message 2
                // hands outputPath to sharing.
                shareUri = SystemUtils.insertVideoToMediaStore(AutoCutVideoActivity.this, outputPath);
                String videoId = UUID.randomUUID().toString().replace("-", "");
                VideoDatabaseHelper.getInstance().insertVideoDefault(videoId, outputPath, String.valueOf(shareUri), 2);
                FileUtil.deleteFile(videoPath);
                Message message = messageHandler.obtainMessage();
                message.what = 2;
                message.obj = outputPath;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int progress) {
                Log.d("FFmpegLog", "正在进行音乐和制品合并...");
            }

            @Override
            public void onError(String message) {
                Log.d("FFmpegLog", message);
                hideProgress();
                Toast2.show(getString(R.string.auto_cut_fail));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The music player is reset here, so onResume rebuilds it through playMusic rather than
        // resuming it.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.pause();
        }
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // A player that never started or failed is set up again from videoPath; a paused one
            // resumes where it stopped.
            if (videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_NORMAL
                    || videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_ERROR) {
                initVideoPlayer();
            } else if (videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                videoPlayer.onVideoResume();
            }

        }
        // Recreates the selected track; before any selection the path is empty and this returns at
        // once.
        playMusic(selectedMusicPath, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.setVideoAllCallBack(null);
        }
        mediaPlayer = null;
        try {
            if (metadataRetriever != null) {
                metadataRetriever.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Sync loop: seeks the track to elapsed time since startTime plus the video position.
        // Example: 2,000 ms elapsed and the video at 500 ms seek to 2,500 ms; below
        // productDuration it repeats in 100 ms, otherwise the track is rebuilt from the start.
        if (msg.what == 1001) {
            if (mediaPlayer != null) {
                long diff = System.currentTimeMillis() - startTime;
                long currentPos = videoPlayer.getCurrentPositionWhenPlaying();
                int renderPos = (int) (diff + currentPos);
                if (renderPos < productDuration) {
                    mediaPlayer.seekTo(renderPos);
                    musicHandler.sendEmptyMessageDelayed(1001, 100);
                } else {
                    playMusic(selectedMusicPath, false);
                }
            }
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
