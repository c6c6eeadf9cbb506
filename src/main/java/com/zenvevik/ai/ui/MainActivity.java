/*
 * Home screen that loops a bundled demo video and offers three entry points: shooting, an
 * action-sequence mode and the gallery. The first two go through a permission screen when any of
 * five permissions is missing. initView requests permissions, checks for upgrades when online and
 * sizes the list panel. While any of three guide flags in PrefsStore is unset, it also starts a
 * timer that pulses the icon of the first unfinished entry. The back key closes the team panel
 * first, then needs a second press within two seconds to exit. Exiting and onDestroy both
 * disconnect a connected BLE device.
 */
package com.zenvevik.ai.ui;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.ai.R;
import com.zenvevik.baselib.BaseApp;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.CustomVideoView;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.AppInfo;
import unnamed.AppUpgradeUtil;
import unnamed.BleClient;
import unnamed.BleClientProvider;
import unnamed.BleConstants;
import unnamed.CarComponent;
import unnamed.CarModule;
import unnamed.CarPresenter;
import unnamed.DisplayUtils;
import unnamed.ElasticInterpolator;
import unnamed.LocationProvider;
import unnamed.Logger;
import unnamed.MusicFileHelper;
import unnamed.PermissionRequest;
import unnamed.PrefsStore;
import unnamed.Router;
import unnamed.SystemUtils;
import unnamed.UpgradeContract;
import unnamed.UpgradeInfo;

/**
 * Registers the activity at this router path so other screens can open it by path.
 */
@Route(path = "/app/MainActivity")
public class MainActivity extends BaseActivity<CarPresenter> implements UpgradeContract.UpgradeView {

    @BindView(R.id.video_view)
    CustomVideoView player;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_gallery)
    ImageView btnGallery;
    @BindView(R.id.iv_special)
    ImageView ivSpecial;
    @BindView(R.id.iv_taro_log)
    ImageView iv_taro_log;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.layout_navigation)
    RelativeLayout navigationLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_close_layout)
    FrameLayout closeLayout;
    @BindView(R.id.listroot_layout)
    RelativeLayout listrootLayout;
    @BindView(R.id.list_layout)
    RelativeLayout listLayout;
    @BindView(R.id.team_ly)
    RelativeLayout teamLayout;
    @BindView(R.id.iv_main_text)
    ImageView iv_main_text;

    // 视频轮询倒计时时间-10s
    private int countdown = 10;
    /**
     * Set once the countdown in timeoutHandler runs out; nothing here resets it, so later timeout
     * messages do nothing.
     */
    private boolean timedOut = false;
    /**
     * True while the team panel opened by long-pressing the logo is showing; the back key checks
     * it to close the panel instead of exiting.
     */
    private boolean teamVisible;
    private boolean forceUpgrade;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void injectDependencies() {
        // Builds the dependency component from the application's component plus a fresh CarModule,
        // then injects this activity's fields.
        CarComponent.builder()
                .appModule(BaseApp.getInstance().getAppComponent())
                .carModule(new CarModule()).build().inject(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);

        presenter.requestPermissions(context);

        // The upgrade check is skipped entirely when offline and is not retried here when the
        // network comes back.
        if (SystemUtils.isNetworkAvailable(this)) {
            presenter.checkUpgrade();//升级检测
        }

        // The list panel takes the screen size divided by 1.8, truncated to int: a 1080x1920
        // screen gives 600x1066.
        listrootLayout.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth() / 1.8);
        listrootLayout.getLayoutParams().height = (int) (DisplayUtils.getScreenHeight() / 1.8);

        if (SystemUtils.isChineseLocale(this)) {
            iv_main_text.setImageDrawable(getResources().getDrawable(R.drawable.main_action_text_cn));
        } else {
            iv_main_text.setImageDrawable(getResources().getDrawable(R.drawable.main_action_text_en));
        }

        // A long press on the logo opens the team panel; returning false reports the long press as
        // not consumed.
        iv_taro_log.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                teamVisible = true;
                teamLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // Music paths are set up on a background thread so the file work does not block the UI
        // thread; nothing runs after it finishes.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MusicFileHelper.initPaths(context);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }.execute();
        // Pulsing starts only while at least one of the three guides is unfinished, and the timer
        // stops itself once all three are done.
        if (!PrefsStore.isGuideRecord() || !PrefsStore.isGuideGallery() || !PrefsStore.isGuideAction()) {
            startGuidePulse();
        }
    }

    @OnClick({R.id.btn_close_layout, R.id.iv_video, R.id.iv_gallery, R.id.iv_special, R.id.btn_team_close})
    public void onViewClicked(View view) {

        // Both capture entries need all five permissions; if any one is missing, the user goes to
        // the permission screen instead.
        String[] permissions = {
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION
        };

        switch (view.getId()) {
            case R.id.iv_gallery:
                // The gallery guide counts as done only when the gallery is opened after the
                // record guide is done; opening it earlier leaves the flag unset.
                if (!PrefsStore.isGuideGallery() && PrefsStore.isGuideRecord()) {
                    //已经玩了大头贴并相册引导没有玩，的情况下触发相册引导
                    PrefsStore.setGuideGallery(true);
                }
                Router.navigate("/commonui/GalleryActivity");
                Analytics.trackEvent(this, AnalyticsEvent.点击相册);


                break;

            case R.id.btn_close_layout:
                listLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_team_close:
                teamVisible = false;
                teamLayout.setVisibility(View.GONE);
                break;


            case R.id.iv_video:

                // The from value marks which entry was tapped: "0" for shooting here and "1" for
                // the action sequence below. Returning skips both the navigation and the analytics
                // event.
                if (!PermissionRequest.hasPermissions(context, permissions)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "0");
                    Router.navigateWithBundle("/record/LoadPermissionActivity", bundle);
                    return;
                }

                Router.navigateWithBundle("/record/RecordActivity", new Bundle());
                Analytics.trackEvent(this, AnalyticsEvent.点击拍摄);


                break;
            case R.id.iv_special:

                if (!PermissionRequest.hasPermissions(context, permissions)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "1");
                    Router.navigateWithBundle("/record/LoadPermissionActivity", bundle);
                    return;
                }

                // Until the action guide flag is set, the action entry opens the propaganda screen
                // instead of the recorder.
                if (!PrefsStore.isGuideAction()) {
                    Router.navigate("/sequence/SequencePropagandaActivity");
                } else {
                    Router.navigate("/sequence/SequenceRecordActivity");
                }

                Analytics.trackEvent(this, AnalyticsEvent.点击Actionseque);

                break;

        }
    }

    /**
     * Timer tasks call this from the Timer's own thread, so the animation is posted to the UI
     * thread. Both axes scale from 1 to 1.4 and back over 1200 ms with an elastic interpolator.
     */
    private void pulseImage(final ImageView imageView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator animatorX, animatorY;
                animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.4f, 1f);
                animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.4f, 1f);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(1200);
                set.setInterpolator(new ElasticInterpolator(0.2f));
                set.playTogether(animatorX, animatorY);
                set.start();
            }
        });
    }

    /**
     * 浮层轮询
     */
    private Timer pollTimer;
    private TimerTask pollTask;

    /**
     * After a first 5 s delay and then every 5 s, the flags are re-read and only the first
     * unfinished guide, in the order action, record, gallery, pulses. For example, with action
     * done and record not done, the video icon pulses. When all three are done, the task cancels
     * the timer and clears both fields, which onDestroy then skips.
     */
    private void startGuidePulse() {
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                if (!PrefsStore.isGuideAction()) {
                    pulseImage(ivSpecial);
                } else if (!PrefsStore.isGuideRecord()) {
                    pulseImage(ivVideo);
                } else if (!PrefsStore.isGuideGallery()) {
                    pulseImage(btnGallery);
                } else {
                    pollTimer.cancel();
                    pollTask.cancel();
                    pollTimer = null;
                    pollTask = null;
                }
            }
        };
        pollTimer.schedule(pollTask, 5 * 1000, 5 * 1000);
    }

    /**
     * Message 200 drives a one-second countdown: each message that arrives before the timeout
     * reschedules itself and decrements the count. Starting from 10, the eleventh message, about
     * ten seconds after the first, finds 0. It resets the count to 10 and sets timedOut, which
     * ends the chain.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                if (countdown == 0) {
                    countdown = 10;
                    Logger.log("lumen", "超时终止");
                    timedOut = true;
                } else if (!timedOut) {
                    timeoutHandler.sendEmptyMessageDelayed(200, 1000);
                    countdown--;
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        //播放Resouce下的视频，先获取到具体的路径
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_demo);
        player.playVideo(uri);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationProvider.getInstance(this).release();
        BleClient bleClient = BleClientProvider.getInstance(getApplicationContext());
        // A disconnect is sent only when the stored M1 address is present and reports connected,
        // and it uses the stored connected-device address.
        if (PrefsStore.getM1Mac() != null && bleClient.getConnectionState(PrefsStore.getM1Mac()) == BleConstants.STATUS_DEVICE_CONNECTED) {
            bleClient.disconnect(PrefsStore.getConnectedDeviceMac());
        }
        // Cancelling here stops pulses from being posted after the activity is gone; both fields
        // may already be null if the task ended itself.
        if (pollTimer != null) pollTimer.cancel();
        if (pollTask != null) pollTask.cancel();

    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            // An open team panel absorbs the back press: the panel is hidden and false is returned
            // instead of exiting.
            if (teamVisible) {
                teamVisible = false;
                teamLayout.setVisibility(View.GONE);
                return false;
            } else {
                // Example: a press at t=0 shows the toast and a press at t=1500 ms exits. A press
                // at t=2500 ms would instead show the toast again and restart the window.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.double_click_exit_app), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // Before exiting, the M1 device is disconnected if connected, then the
                    // activity finishes and the process is terminated.
                    BleClient bleClient = BleClientProvider.getInstance(getApplicationContext());
                    if (PrefsStore.getM1Mac() != null && bleClient.getConnectionState(PrefsStore.getM1Mac()) == BleConstants.STATUS_DEVICE_CONNECTED) {
                        bleClient.disconnect(PrefsStore.getM1Mac());
                    }
                    finish();
                    System.exit(0);
                }
            }
        }
        return true;
    }

    /**
     * 强制升级状态
     */
    @Override
    public void showForceUpgrade(boolean forceUpgrade) {
        // Records the force-upgrade flag passed in by the caller.
        this.forceUpgrade = forceUpgrade;
    }

    /**
     * 显示app升级提示框
     */
    @Override
    public void showUpgradeInfo(final UpgradeInfo upgradeInfo) {
        // A dialog is shown only for a newer version. A non-forced update is also skipped when the
        // stored never-remind version is at least the offered one. For example, with current 1.2,
        // offered 1.3 and never-remind 1.3, no dialog appears unless getForceUpgrade returns 1.
        double versionNum = upgradeInfo.getVersionNum();
        double currentVersionNum = AppInfo.getVersionNum();
        if (versionNum <= currentVersionNum) return;
        boolean forceUpgrade = upgradeInfo.getForceUpgrade() == 1;
        if (!forceUpgrade && SystemUtils.toDoubleSafe(PrefsStore.getAppNeverRemind()) >= versionNum) {
            return;
        }
        AppUpgradeUtil.showUpgradeDialog(this, forceUpgrade, upgradeInfo);
    }

}
