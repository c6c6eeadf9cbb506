/*
 * Shows a video's thumbnail and lets the user send that video to one of several apps, either
 * directly with share intents or after re-encoding it with FFmpeg. initView reads the video path
 * and an optional share URI from the launching intent, picks a button row by locale and starts
 * loading the FFmpeg library; initData then measures duration and file size with a MediaPlayer.
 * onClick dispatches by view id: some targets get an ACTION_SEND intent, some go through share
 * managers that report to shareListener, and the timeline button runs compressAndShare, then
 * runFfmpeg, then a share from the success callback. The shared and cancelled flags decide the
 * needFinish result that finish() sets.
 */
package com.zenvevik.commonui.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.baselib.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ExecuteCallback;
import unnamed.FfmpegExecutor;
import unnamed.LoadLibraryCallback;
import unnamed.Router;
import unnamed.SystemUtils;
import unnamed.FileUriUtil;
import unnamed.FileUtil;
import unnamed.PrefsStore;
import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.R;
import unnamed.DouyinShareManager;
import unnamed.ShareResultCallback;
import unnamed.SharePlatform;
import unnamed.SinaShareManager;
import unnamed.BitmapUtils;
import unnamed.WeChatShareManager;
import unnamed.Toast2;
import com.bumptech.glide.Glide;

/**
 * Registers this activity with ARouter under this path so it can be opened by route string.
 */
@Route(path = "/commonui/ShareActivity")
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the local video file path; initView reads it.
     */
    public static String extraPath = "path";

    @BindView(R.id.ll_share_not_cn)
    LinearLayout ll_share_not_cn;
    @BindView(R.id.ll_share_cn)
    LinearLayout ll_share_cn;
    @BindView(R.id.progressbar_container)
    FrameLayout progressbar_container;
    @BindView(R.id.tv_compress_progress)
    TextView tv_compress_progress;

    /**
     * Created in loadFfmpegLibrary during initView; runFfmpeg calls execute on it, so initView has
     * to run before any compression.
     */
    private FfmpegExecutor ffmpegExecutor;



    private String pendingText = "";

    private int videoWidth = 0;
    private int videoHeight = 0;
    private int rotation = 0;

    /**
     * Null when the launching intent has no path extra; most share branches build a File from it.
     */
    private String videoPath;
    /**
     * Set only when the "shareUri" extra is non-empty and null otherwise; shareToWeChat sends this
     * value rather than videoPath.
     */
    private Uri shareUri;

    private ImageView thumbView;

    /**
     * Divisor for parseProgress; while it is 0 no ratio is computed.
     */
    private Double totalDuration = 0.0;

    private MediaPlayer mediaPlayer;

    // 页面是否取消
    private boolean cancelled = false;
    /**
     * Set after a successful share or by the OK button; finish() reports needFinish = shared &&
     * !cancelled.
     */
    private boolean shared = false;


    /**
     * Whole seconds, filled by initData; onClick uses it for the length limits (more than 10
     * blocks the timeline, less than 3 blocks the short-video app).
     */
    private double durationSeconds;

    private double fileSizeMb;


    /**
     * Passed to the platform share managers. Only onSuccess leaves the screen: it navigates to the
     * route stored by PrefsStore.getSrcActivity and then finishes. Failure and cancel only show a
     * toast.
     */
    final ShareResultCallback shareListener = new ShareResultCallback() {

        @Override
        public void onSuccess(SharePlatform.Platform platform) {
            Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

            Router.navigate(PrefsStore.getSrcActivity());
            // Set before finish() so that the result written there carries needFinish = true.
            shared = true;
            finish();
        }

        @Override
        public void onFailure(SharePlatform.Platform platform, String msg) {
            // The platform's message is appended directly to the failure text.
            Toast.makeText(ShareActivity.this, "分享失败"+msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SharePlatform.Platform platform) {
            Toast.makeText(ShareActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    // Lets ShareDialogListener start the private compressAndShare
    static void startCompressAndShare(ShareActivity activity, int shareAction) {
        activity.compressAndShare(shareAction);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        videoPath = getIntent().getStringExtra(extraPath);
        String shareUriStr = getIntent().getStringExtra("shareUri");
        // isEmpty covers both a missing extra (null) and an empty string, and leaves shareUri null
        // in either case.
        if (!TextUtils.isEmpty(shareUriStr)) {
            shareUri = Uri.parse(shareUriStr);
        }
        thumbView = findViewById(R.id.iv_video_thumb);

        // Only one of the two share rows is visible at a time; the Chinese-locale row holds the
        // domestic apps.
        if(SystemUtils.isChineseLocale(ShareActivity.this)){
            ll_share_cn.setVisibility(View.VISIBLE);
            ll_share_not_cn.setVisibility(View.GONE);
        } else {
            ll_share_cn.setVisibility(View.GONE);
            ll_share_not_cn.setVisibility(View.VISIBLE);
        }

        // Without a path no thumbnail is loaded, and the click handler below shows an error toast
        // instead of opening the player.
        if (videoPath != null)
            Glide.with(this)
                    .load(Uri.fromFile(new File(videoPath)))
                    .into(thumbView);

        // Opens VideoPlayerActivity on the same file, passing the showOpreatation flag under that
        // exact spelling.
        thumbView.setOnClickListener(v -> {
            if (videoPath == null) {
                Toast2.show(getResources().getString(R.string.share_preview_error));
                return;
            }
            Intent playIntent = new Intent(ShareActivity.this, VideoPlayerActivity.class);
            playIntent.putExtra(VideoPlayerActivity.pathKey, videoPath);
            playIntent.putExtra("showOpreatation", true);
            startActivity(playIntent);
        });


        // Started here so the library can be ready before the user chooses a share that needs
        // compression; the callbacks only log the outcome and nothing records it.
        loadFfmpegLibrary();
    }

    private void loadFfmpegLibrary() {
        ffmpegExecutor = new FfmpegExecutor(this);
        ffmpegExecutor.loadLibrary(new LoadLibraryCallback() {

            @Override
            public void onLoaded() {
                Log.e("ShareActivity", "load library succeed");
            }

            @Override
            public void onLoadFailed(String error) {
                Log.e("ShareActivity", "load library fail:" + error);
            }
        });
    }


    @Override
    public void initData() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            long duration = mediaPlayer.getDuration();
            File file = new File(videoPath);
            long size = 0;
            if (file.exists()) {
                size = file.length();
            }

            // The long division happens before the value is widened to double: 12500 ms becomes
            // 12, then 12.0, not 12.5.
            durationSeconds = duration / 1000L;
            // Both divisions are on longs: 5,767,168 bytes gives 5632 KB and then 5 MB, dropping
            // the fraction.
            fileSizeMb = (size / 1024L) / 1024L;
            
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * getFrameAtTime() with no argument lets the retriever pick a representative frame; the result
     * can be null when no frame can be decoded.
     */
    public static Bitmap getVideoFrame(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(uri);
        Bitmap bitmap = retriever.getFrameAtTime();
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        // Close and continue set cancelled, which forces needFinish to false even if a share had
        // already succeeded.
        if (v.getId() == R.id.iv_close || v.getId() == R.id.tv_continue) {
            cancelled = true;
            finish();
        } else if (v.getId() == R.id.iv_ok) {
            shared = true;
            finish();
        } else if (v.getId() == R.id.btn_facebook) {
            // Limiting the intent to one package and querying for handlers tells whether that app
            // can take the video; an empty list means a toast instead of launching. The analytics
            // event is logged either way.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getUri(ShareActivity.this, new File(videoPath)));
            intent.setPackage("com.facebook.katana");
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resolveinfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveinfos.isEmpty()) {
                Toast.makeText(ShareActivity.this, getString(R.string.no_facebook), Toast.LENGTH_SHORT).show();
            } else {
                // Request code 10 is matched in onActivityResult, which relaunches the app
                // afterwards.
                startActivityForResult(intent, 10);
            }
            Analytics.trackEvent(ShareActivity.this, AnalyticsEvent.点击Facebook);
        } else if (v.getId() == R.id.btn_youtube) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getUri(ShareActivity.this, new File(videoPath)));
            intent.setPackage("com.google.android.youtube");
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resolveinfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (resolveinfos.isEmpty()) {
                Toast.makeText(ShareActivity.this, getString(R.string.no_youtube), Toast.LENGTH_SHORT).show();
            } else {
                // Started without a request code, so onActivityResult does nothing for this
                // target.
                startActivity(intent);
            }
            Analytics.trackEvent(ShareActivity.this, AnalyticsEvent.点击YouTube);
        } else if (v.getId() == R.id.btn_twitter) {
            Intent twitter = new Intent(Intent.ACTION_SEND);
            twitter.setType("video/mp4");
            twitter.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getUri(this, new File(videoPath)));
            twitter.setPackage("com.twitter.android");
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resolveinfos = pm.queryIntentActivities(twitter, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveinfos.isEmpty()) {
                Toast.makeText(ShareActivity.this, getString(R.string.no_twitter), Toast.LENGTH_SHORT).show();
            } else {
                // Request code 11; onActivityResult relaunches this app only when the result is
                // RESULT_OK.
                startActivityForResult(twitter, 11);
            }
            Analytics.trackEvent(ShareActivity.this, AnalyticsEvent.点击twitter);
        } else if (v.getId() == R.id.btn_other) {
            // No package restriction and no install check: the system chooser lists every app that
            // accepts video/mp4.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM,FileUriUtil.getUri(ShareActivity.this,new File(videoPath)));
            startActivity(Intent.createChooser(intent,"Video"));

        } else if (v.getId() == R.id.btn_weixin) {
            if (!isAppInstalled(v.getId())) {
                Toast2.show("请安装微信");
                return;
            }

            // Sends the intent's shareUri directly, without compressing the video.
            shareToWeChat();
            Analytics.trackEvent(ShareActivity.this, AnalyticsEvent.点击微信);
        } else if (v.getId() == R.id.btn_time_line) {
            if (!isAppInstalled(v.getId())) {
                Toast2.show("请安装微信");
                return;
            }

            // For example, durationSeconds 12 blocks the share and puts the timeline's name into
            // the too-long message; 10 still passes.
            if (durationSeconds > 10) {
                Toast2.show(String.format(getResources().getString(R.string.share_video_too_long), "朋友圈"));
                return;
            }

            // Action 1 makes runFfmpeg's success callback share the compressed file to the WeChat
            // timeline.
            compressAndShare(1);

            Analytics.trackEvent(ShareActivity.this, AnalyticsEvent.点击朋友圈);
        } else if (v.getId() == R.id.btn_weibo) {
            if (!isAppInstalled(v.getId())) {
                Toast2.show("请安装微博");
                return;
            }

            SinaShareManager.getInstance().shareVideo(ShareActivity.this, Uri.fromFile(new File(videoPath)), "", false, shareListener);

            Analytics.trackEvent(ShareActivity.this, AnalyticsEvent.点击微博);
        } else if (v.getId() == R.id.btn_douyin) {
            if (!isAppInstalled(v.getId())) {
                Toast2.show("请安装抖音");
                return;
            }
            // For example, durationSeconds 2 is rejected with the too-short message, while 3 is
            // accepted.
            if (durationSeconds < 3) {
                Toast2.show(String.format(getResources().getString(R.string.share_video_too_short), "抖音"));
                return;
            }

            DouyinShareManager.getInstance().shareVideo(ShareActivity.this, videoPath, "测试视频", shareListener);

            Analytics.trackEvent(ShareActivity.this, AnalyticsEvent.点击抖音);
        }
    }

    /**
     * Maps a button id to the package it needs; both WeChat buttons check the same package, and
     * any other id returns false.
     */
    private boolean isAppInstalled(int shareId) {
        boolean installed = false;
        if (shareId == R.id.btn_weixin) {
            installed = SystemUtils.isPackageInstalled(ShareActivity.this, "com.tencent.mm");
        } else if (shareId == R.id.btn_time_line) {
            installed = SystemUtils.isPackageInstalled(ShareActivity.this, "com.tencent.mm");
        } else if (shareId == R.id.btn_weibo) {
            installed = SystemUtils.isPackageInstalled(ShareActivity.this, "com.sina.weibo");
        } else if (shareId == R.id.btn_douyin) {
            installed = SystemUtils.isPackageInstalled(ShareActivity.this, "com.ss.android.ugc.aweme");
        }
        return installed;
    }

    private String createOutputPath() {
        // currentThreadTimeMillis is the CPU time the current thread has run, so a value of 8423
        // gives the file name "8423.mp4"; FileUtil decides the directory.
        String time = SystemClock.currentThreadTimeMillis() + "";
        String name = time + ".mp4";
        File saveFile = FileUtil.getOrCreateFile(name);

        return saveFile.getAbsolutePath();
    }

    private void showProgress() {
        progressbar_container.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressbar_container.setVisibility(View.GONE);
    }

    /**
     * Code 10 relaunches the app whatever the resultCode; code 11 does so only on RESULT_OK;
     * getLaunchIntentForPackage returns null when the package has no launcher entry, hence the
     * checks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Intent startIntent;
        if (requestCode == 10) {
                startIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                if (startIntent != null)
                    startActivity(startIntent);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
                startIntent = getPackageManager().getLaunchIntentForPackage("com.twitter.android");
                if (startIntent != null)
                    startActivity(startIntent);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needFinish", shared && !cancelled);
        intent.putExtras(bundle);
        setResult(1001, intent);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player that initData created; it is null only if the MediaPlayer
        // constructor never ran.
        if (mediaPlayer != null)
            mediaPlayer.release();
    }



    private void shareToWeChat() {
        // Targets WeChat's share screen by its explicit component name instead of going through a
        // chooser; NEW_TASK starts it in a separate task.
        Intent intent = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(intent);
    }

    private void compressAndShare(final int shareAction) {
        // The output path is created before videoPath is checked, so an empty path still creates a
        // file name.
        String targetFile = createOutputPath();


        try {
            // With no source video there is nothing to encode; the screen closes, and finish()
            // reports needFinish from the current flags.
            if (TextUtils.isEmpty(videoPath)) {
                Toast.makeText(this, "请重新选择视频", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            final String outputPath = targetFile;
            File f = new File(outputPath);
            // Removes any file left at the new path so FFmpeg writes a fresh one; runFfmpeg
            // deletes it again before starting.
            if (f.exists()) {
                f.delete();
            }


            // All three branches build the same FFmpeg arguments: overwrite the output, encode
            // H.264 with the ultrafast preset at CRF 24, AAC at 44.1 kHz stereo 96k, scale to
            // 640x352 with a 16:9 aspect ratio. The paths are joined into the string separated by
            // spaces.
            String cmd;
            if (rotation == 90 || rotation == 270) {
                cmd = "-y -i " + videoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k" + " -s 640x352" + " -aspect 16:9 " + outputPath;
            } else {
                if (videoWidth > videoHeight) {
                    cmd = "-y -i " + videoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k" + " -s 640x352" + " -aspect 16:9 " + outputPath;

                } else {
                    cmd = "-y -i " + videoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k" + " -s 640x352" + " -aspect 16:9 " + outputPath;
                }

            }

            runFfmpeg(cmd, outputPath, shareAction);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress overlay before starting; both the failure and success callbacks hide it
     * again. action picks the share that follows: 0 is the WeChat chat screen, 1 is the timeline.
     */
    private void runFfmpeg(String cmd, final String output, final int action) {
        File f = new File(output);
        if (f.exists())
            f.delete();
        showProgress();
        ffmpegExecutor.execute(cmd, new ExecuteCallback() {

            @Override
            public void onProgress(String msg) {
                try {
                    // Each FFmpeg output line is parsed only for its effect on compressRatio; the
                    // value 10000 marks lines that carry no timestamp.
                    if(parseProgress(msg) != 10000.0){
                        parseProgress(msg);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                hideProgress();
                Toast2.show(getResources().getString(R.string.share_compress_fail));
            }

            @Override
            public void onSuccess(String finish) {
                hideProgress();

                if (action == 0) {
                    // The chat branch sends shareUri, not the compressed output file.
                    shareToWeChat();
                } else if (action == 1) {
                    // The thumbnail is a frame taken from the compressed output and scaled to
                    // 150x150, and the share result goes to shareListener.
                    Bitmap thumb = BitmapUtils.scaleBitmap(getVideoFrame(output), 150, 150, true);
                    WeChatShareManager.getInstance().shareVideo(ShareActivity.this, Uri.fromFile(new File(output)), "", thumb, WeChatShareManager.Scene.Timeline, shareListener);
                }
            }
        });

    }

    /**
     * Last progress value in per mille; parseProgress returns it again for lines containing "too
     * large".
     */
    double compressRatio = 0L;

    // Returns progress in per mille, or 10000 when the line carries no time
    private double parseProgress(String s) {
        if (s.contains("too large")) {
            return compressRatio;
        }
        // Matches only times whose hour field is 00. For example, "time=00:01:30.25" matches
        // "00:01:30", giving 60 + 30 = 90 s; with totalDuration 180 the result is 500.
        String regex = "00:\\d{2}:\\d{2}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            String tmp = matcher.group(0);
            String[] arrayList = tmp.split(":");
            double minute = Double.parseDouble(arrayList[1]) * 60;
            double second = Double.parseDouble(arrayList[2]);
            double current = minute + second;
            // totalDuration is unboxed and compared numerically, so any non-zero duration gives a
            // per-mille value, which is also stored in compressRatio.
            if (0 != totalDuration) {
                compressRatio = (current / totalDuration * 1000);
                return (current / totalDuration) * 1000;
            }

            // Reached only while totalDuration is 0, so it returns 1000 only for the match
            // "00:00:00".
            if (current == totalDuration) {
                return 1000;
            }

        }
        return 10000;
    }
}
