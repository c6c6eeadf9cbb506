/*
 * Drives the settings overlay of the recording screen: tracking toggle, a thumbnail of the latest
 * recorded video, flash, an exposure ruler, white balance and links to other screens. All bound
 * views route clicks into one switch in onViewClicked, which shows or hides panels, changes
 * highlight backgrounds and forwards camera changes to the VideoCaptureFragment given through
 * setCaptureFragment. Flash and white-balance choices are stored in PrefsStore and read back to
 * set the checkbox states. settingsMode picks one of two panel layouts and whether the tracking
 * broadcast receiver is registered in initView and unregistered in onDestroyView. The tracking
 * icon is set from the host activity on creation, then from the broadcast or updateTrackingIcon.
 */
package com.zenvevik.record.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.baselib.base.BaseFragment;
import com.zenvevik.baselib.widget.RulerView;

import java.io.File;
import java.util.List;

import unnamed.TipPopup;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoRecord;
import unnamed.Router;
import unnamed.PrefsStore;
import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.ElasticInterpolator;
import unnamed.R;
import unnamed.GuideLauncher;
import unnamed.GuideHandle;
import unnamed.GuideStep;
import unnamed.HighlightConfig;
import com.bumptech.glide.Glide;

@Route(path = "/record/RecordSettingsFragment")
public class RecordSettingsFragment extends BaseFragment {

    @BindView(R.id.iv_tracking)
    ImageView ivTracking;
    @BindView(R.id.iv_preview)
    ImageView ivPreview;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;

    @BindView(R.id.bluetoothLayout)
    FrameLayout bluetoothLayout;
    @BindView(R.id.previewLayout)
    FrameLayout previewLayout;
    @BindView(R.id.trackLayout)
    FrameLayout trackLayout;
    @BindView(R.id.settingsLayout)
    FrameLayout settingsLayout;
    @BindView(R.id.settingsRootLayout)
    RelativeLayout settingsRootLayout;

    @BindView(R.id.otherLayout)
    LinearLayout otherLayout;
    @BindView(R.id.flashLayout)
    LinearLayout flashLayout;
    @BindView(R.id.wbLayout)
    LinearLayout wbLayout;
    @BindView(R.id.shutterLayout)
    LinearLayout shutterLayout;
    @BindView(R.id.iv_flash)
    CheckBox ivFlash;
    @BindView(R.id.iv_shutter)
    CheckBox ivShutter;
    @BindView(R.id.iv_other)
    CheckBox ivOther;
    @BindView(R.id.iv_wb)
    CheckBox ivWb;


    @BindView(R.id.ruler)
    RulerView ruler;


    @BindView(R.id.iv_wb_auto)
    CheckBox ivWbAuto;
    @BindView(R.id.iv_wb_sun)
    CheckBox ivWbSun;
    @BindView(R.id.iv_wb_cloudy)
    CheckBox ivWbCloudy;
    @BindView(R.id.iv_wb_light)
    CheckBox ivWbLight;
    @BindView(R.id.iv_wb_screen)
    CheckBox ivWbScreen;

    @BindView(R.id.backLayout)
    RelativeLayout backLayout;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.cameraSettingLayout)
    LinearLayout cameraSettingLayout;


    @BindView(R.id.frag_settingLayout)
    LinearLayout fragSettingLayout;
    @BindView(R.id.backgroundLayout)
    FrameLayout backgroundLayout;

    @BindView(R.id.rleft_layout)
    LinearLayout rleftLayout;
    @BindView(R.id.iv_rtracking)
    CheckBox iv_rtracking;
    @BindView(R.id.rshutterLayout)
    FrameLayout rshutterLayout;
    @BindView(R.id.rbalanceLayout)
    FrameLayout rbalanceLayout;
    @BindView(R.id.rflashLayout)
    FrameLayout rflashLayout;
    @BindView(R.id.rotherLayout)
    FrameLayout rotherLayout;
    @BindView(R.id.rwbLayout)
    LinearLayout rwbLayout;
    @BindView(R.id.rflsah)
    ImageView rflsah;
    @BindView(R.id.trackingLayout)
    LinearLayout trackingLayout;

    /**
     * Last value of the broadcast's "tracking" extra, false when the extra is absent.
     */
    private boolean trackingOn;

    /**
     * Read by initView and getSettingsMode (1 selects the alternate left panel and skips the
     * receiver), by the settingsRootLayout click and by onDestroyView (0 unregisters the
     * receiver).
     */
    private int settingsMode;

    /**
     * The flash and white-balance handlers call this directly, so it must be set before those
     * views can be clicked; initView and the ruler listener tolerate null.
     */
    private VideoCaptureFragment captureFragment;

    /**
     * Keeps the tracking icon in step with broadcasts; tracking on shows the "unclick" drawable
     * and off shows the "click" drawable, the same mapping used in updateTrackingIcon and
     * onActivityCreated.
     */
    private BroadcastReceiver trackingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zenvevik.track.isopen")) {
                trackingOn = intent.getBooleanExtra("tracking", false);
                if (trackingOn) {
                    ivTracking.setImageResource(R.drawable.icon_record_tracking_unclick);
                } else {
                    ivTracking.setImageResource(R.drawable.icon_record_tracking_click);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_settings;
    }

    @Override
    public void initData() {
    }

    /**
     * Stays null unless initView showed the guide; the highlight's click listener removes the
     * guide through it.
     */
    private GuideHandle guideHelper = null;
    /**
     * Reused by both animation methods, which end it before starting new animators.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    @Override
    public void initView(View view) {
        // Expects an arguments Bundle; a missing "guide" key reads as false and no guide is shown.
        Bundle args = getArguments();
        boolean isNeedGuide = args.getBoolean("guide");
        if (isNeedGuide) {
            // Clicking the highlight removes the guide and then calls startScan, which requires
            // the host activity to be a RecordActivity.
            HighlightConfig argument = new HighlightConfig.Builder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (guideHelper != null) {
                        guideHelper.remove();
                    }
                    ((RecordActivity) getActivity()).startScan();
                }
            }).build();
            // The single guide step highlights trackLayout and is set not cancelable.
            GuideStep guideBuilder = GuideStep.newInstance().addHighlight(trackLayout, argument);
            guideBuilder.setLayoutRes(R.layout.view_guide_simple);
            guideBuilder.setCancelable(false);
            guideHelper = GuideLauncher.with(getActivity())
                    .setLabel("guide1")
                    .addStep(guideBuilder)
                    .setAlwaysShow(isNeedGuide)
                    .show();
        }

        // Mode 1 swaps to the rleftLayout panel and hides the camera settings and left panel; the
        // receiver is not registered in this mode.
        if (getSettingsMode() == 1) {
            rleftLayout.setVisibility(View.VISIBLE);
            cameraSettingLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zenvevik.track.isopen");
            getActivity().registerReceiver(trackingReceiver, intentFilter);

            // Removes itself first, so it runs once, after the first layout pass when
            // leftLayout.getHeight() is known.
            leftLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    leftLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            leftLayout.getHeight() + 250);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            });
        }

        // Checked only once, here; if captureFragment is set after initView the flash controls
        // stay clickable.
        if (captureFragment != null && captureFragment.isFrontCamera()) {
            flashLayout.setClickable(false);
            ivFlash.setClickable(false);
        }

        // Ruler moves are passed through as exposure progress and are dropped while
        // captureFragment is null.
        ruler.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(RulerView rulerView, float progress) {
                if (captureFragment != null) {
                    captureFragment.setExposureProgress(progress);
                }
            }
        });
    }

    /**
     * Shows the tracking tip as a popup anchored to trackLayout, then records in PrefsStore that
     * the tip was shown, so the check in onViewCreated skips it from then on.
     */
    private void showTipText(String text) {
        View view = getLayoutInflater().inflate(R.layout.layout_tip_text, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        textView.setText(text);
        // The mask color has alpha 00, so it is fully transparent.
        new TipPopup(getActivity())
                .setContentView(view)
                .setBackgroundColor(getActivity().getResources().getColor(R.color.background_color_black))
                .setAnchor(trackLayout)
                .setGravity(3)
                .setShowTranslation(0, 1000, new float[]{-600.0f, 100.0f, -50.0f, 50.0f, 0.0f})
                .setShowAlpha(1000, 0.3f, 1.0f)
                .setDismissTranslation(0, 500, new float[]{-50.0f, 800f})
                .setDismissAlpha(500, 1.0f, 0.0f)
                .setDismissOnTouchOutside(true)
                .setShowArrow(false)
                .setArrowSize(24, 24)
                .setMaskColor(Color.parseColor("#00ffffff"))
                .show();
        PrefsStore.setTrackingTip(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the view's queue so the popup is built after the current layout pass, when the
        // anchor has a size and position.
        ivTracking.post(new Runnable() {
            @Override
            public void run() {
                String text = getResources().getString(R.string.turn_on_tracking_tip);
                if (!PrefsStore.isTrackingTip()) {
                    showTipText(text);
                }
            }
        });
    }

    /**
     * Every listed id goes through the switch below on view.getId(); several ids share a case
     * where two views do the same thing.
     */
    @OnClick({R.id.iv_tracking, R.id.trackLayout, R.id.iv_settings, R.id.iv_preview, R.id.previewLayout
            , R.id.shutterLayout, R.id.wbLayout
            , R.id.otherLayout, R.id.flashLayout
            , R.id.iv_wb_auto, R.id.iv_wb_sun, R.id.iv_wb_cloudy, R.id.iv_wb_light, R.id.iv_wb_screen
            , R.id.settingsRootLayout
            , R.id.iv_other, R.id.trackingLayout, R.id.backLayout, R.id.rshutterLayout, R.id.rflashLayout
            , R.id.rbalanceLayout, R.id.rotherLayout, R.id.iv_rother, R.id.frag_settingLayout
            , R.id.guideLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guideLayout:
                getActivity().startActivity(new Intent(getActivity(),GuideListActivity.class));
                break;
            case R.id.frag_settingLayout:
                break;
            // The settings panel is hidden before SettingActivity opens.
            case R.id.rotherLayout:
            case R.id.iv_rother:
                hideSettingsRoot();
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.backLayout:
                getActivity().finish();
                break;
            // After toggling tracking on the host, performClick on settingsRootLayout runs that
            // case below, which closes the panel and resets the highlight backgrounds; the
            // analytics event is logged last.
            case R.id.iv_tracking:
            case R.id.trackLayout:
                ((RecordActivity) getContext()).toggleTracking();
                settingsRootLayout.performClick();
                Analytics.trackEvent(getActivity(), AnalyticsEvent.点击追踪按钮);
                break;
            // Any open shutter or white-balance panel is closed first, so it is not still open on
            // return from SettingActivity.
            case R.id.otherLayout:
                if (ivShutter.isChecked()) {
                    ruler.setVisibility(View.GONE);
                    ivShutter.setChecked(false);
                }
                if (ivWb.isChecked()) {
                    rwbLayout.setVisibility(View.GONE);
                    ivWb.setChecked(false);
                }
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            // Only flips the checkbox; nothing else reads it here.
            case R.id.trackingLayout:
                if (iv_rtracking.isChecked()) {
                    iv_rtracking.setChecked(false);
                } else {
                    iv_rtracking.setChecked(true);
                }
                break;
            // Opens the panel and highlights settingsLayout with the same semi-transparent black
            // used below, clearing bluetoothLayout's highlight.
            case R.id.iv_settings:
                if (settingsRootLayout.getVisibility() == View.GONE) {
                    settingsRootLayout.setVisibility(View.VISIBLE);
                }
                fragSettingLayout.setVisibility(View.VISIBLE);
                ((RecordActivity) getContext()).setPreviewEnabled(true);
                settingsLayout.setBackgroundColor(Color.parseColor("#4D000000"));
                bluetoothLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
            // Shutter and balance are exclusive in this panel: each shows its own view, hides the
            // other and moves the highlight to itself.
            case R.id.rshutterLayout:
                if (settingsRootLayout.getVisibility() == View.GONE) {
                    settingsRootLayout.setVisibility(View.VISIBLE);
                }
                ruler.setVisibility(View.VISIBLE);
                rwbLayout.setVisibility(View.GONE);
                rshutterLayout.setBackgroundColor(Color.parseColor("#4D000000"));
                rbalanceLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.rbalanceLayout:
                if (settingsRootLayout.getVisibility() == View.GONE) {
                    settingsRootLayout.setVisibility(View.VISIBLE);
                }
                ruler.setVisibility(View.GONE);
                rwbLayout.setVisibility(View.VISIBLE);
                rbalanceLayout.setBackgroundColor(Color.parseColor("#4D000000"));
                rshutterLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
            // Flips the stored flash value between 0 and 1, applies it to captureFragment and
            // swaps the icon to match.
            case R.id.rflashLayout:
                if (PrefsStore.getFlash() == 0) {
                    PrefsStore.setFlash(1);
                    captureFragment.enableFlash();
                    rflsah.setImageResource(R.drawable.icon_record_setting_flash_open_click);
                } else {
                    PrefsStore.setFlash(0);
                    captureFragment.disableFlash();
                    rflsah.setImageResource(R.drawable.icon_record_setting_flash_close_click);
                }
                break;
            case R.id.iv_preview:
            case R.id.previewLayout:
                // Index 0 of getAllVideos() is the record that is previewed, the same one
                // refreshPreviewThumb uses for the thumbnail. A null or empty list does nothing.
                List<VideoRecord> videoRecords = VideoDatabaseHelper.getInstance().getAllVideos();
                if (videoRecords != null && videoRecords.size() > 0) {
                    VideoRecord record = videoRecords.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("videoId", record.getId());
                    bundle.putString("videoPath", record.getPath());
                    bundle.putString("shareUri", record.getUri());
                    Router.navigateWithBundle("/commonui/PreViewActivity", bundle);
                }
                break;
            // Closes the panel, then clears the highlights of whichever layout settingsMode uses:
            // settingsLayout and bluetoothLayout for 0, the shutter and balance layouts otherwise.
            case R.id.settingsRootLayout:
                hideSettingsRoot();
                if (settingsMode == 0) {
                    ((RecordActivity) getContext()).setPreviewEnabled(true);
                    bluetoothLayout.setBackgroundColor(Color.TRANSPARENT);
                    settingsLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    rbalanceLayout.setBackgroundColor(Color.TRANSPARENT);
                    rshutterLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            // Each white-balance item stores an index 0 to 4 and sends captureFragment a separate
            // mode code; the pairs are 0→1, 1→5, 2→6, 3→2, 4→3. updateWbChecks reads the index
            // back, so it must come after setWhiteBalance. For example, sun stores 1, checks only
            // ivWbSun and sends 5.
            case R.id.iv_wb_auto:
                PrefsStore.setWhiteBalance(0);
                updateWbChecks();
                captureFragment.setWhiteBalanceMode(1);
                break;
            case R.id.iv_wb_sun:
                PrefsStore.setWhiteBalance(1);
                updateWbChecks();
                captureFragment.setWhiteBalanceMode(5);
                break;
            case R.id.iv_wb_cloudy:
                PrefsStore.setWhiteBalance(2);
                updateWbChecks();
                captureFragment.setWhiteBalanceMode(6);
                break;
            case R.id.iv_wb_light:
                PrefsStore.setWhiteBalance(3);
                updateWbChecks();
                captureFragment.setWhiteBalanceMode(2);
                break;
            case R.id.iv_wb_screen:
                PrefsStore.setWhiteBalance(4);
                updateWbChecks();
                captureFragment.setWhiteBalanceMode(3);
                break;
            // The shutter ruler and the white-balance panel are shown one at a time. Whichever
            // branch runs, white balance is then reset to auto (index 0, code 1).
            case R.id.wbLayout:
                if (ivWb.isChecked()) {
                    rwbLayout.setVisibility(View.GONE);
                    ivWb.setChecked(false);
                } else {
                    ruler.setVisibility(View.GONE);
                    rwbLayout.setVisibility(View.VISIBLE);
                    ivShutter.setChecked(false);
                    ivWb.setChecked(true);
                    updateWbChecks();
                }
                PrefsStore.setWhiteBalance(0);
                updateWbChecks();
                captureFragment.setWhiteBalanceMode(1);
                break;
            // Toggles the exposure ruler; opening it closes the white-balance panel and unchecks
            // ivWb, keeping the two exclusive.
            case R.id.shutterLayout:
                if (ivShutter.isChecked()) {
                    ruler.setVisibility(View.GONE);
                    ivShutter.setChecked(false);
                } else {
                    ruler.setVisibility(View.VISIBLE);
                    ivShutter.setChecked(true);
                    rwbLayout.setVisibility(View.GONE);
                    ivWb.setChecked(false);
                }
                break;
            // The flash is only toggled when captureFragment reports the rear camera; the shutter
            // and white-balance panels are closed either way.
            case R.id.flashLayout:
                if (!captureFragment.isFrontCamera()) {
                    // 后置才有闪光灯
                    if (PrefsStore.getFlash() == 0) {
                        // 关闭的 -> 打开
                        PrefsStore.setFlash(1);
                        captureFragment.enableFlash();
                        ivFlash.setChecked(true);
                    } else {
                        // 打开的 -> 关闭
                        PrefsStore.setFlash(0);
                        captureFragment.disableFlash();
                        ivFlash.setChecked(false);
                    }
                }
                if (ivShutter.isChecked()) {
                    ruler.setVisibility(View.GONE);
                    ivShutter.setChecked(false);
                }
                if (ivWb.isChecked()) {
                    rwbLayout.setVisibility(View.GONE);
                    ivWb.setChecked(false);
                }
                break;
        }
    }

    /**
     * Mirrors the preview click: index 0 of getAllVideos() gives the thumbnail, and a null or
     * empty list hides previewLayout. onResume calls this, so recordings made while away show on
     * return.
     */
    public void refreshPreviewThumb() {
        List<VideoRecord> videoRecords = VideoDatabaseHelper.getInstance().getAllVideos();
        if (videoRecords == null || videoRecords.size() == 0) {
            previewLayout.setVisibility(View.GONE);
        } else {
            VideoRecord record = videoRecords.get(0);
            File file = new File(record.getPath());
            previewLayout.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Uri.fromFile(file)).into(ivPreview);
        }
    }

    /**
     * Ends any running pulse, then scales ivTracking 1.0→1.4→1.0 on both axes; a repeat count of
     * -1 repeats forever. The set's duration of 1200 ms applies to each child, so one pulse lasts
     * 1200 ms.
     */
    public void startTrackingAnimation() {
        if (animatorSet != null) {
            animatorSet.end();
        }
        ObjectAnimator x = ObjectAnimator.ofFloat(ivTracking, "scaleX", 1.0f, 1.4f, 1.0f);
        ObjectAnimator y = ObjectAnimator.ofFloat(ivTracking, "scaleY", 1.0f, 1.4f, 1.0f);
        x.setRepeatCount(-1);
        y.setRepeatCount(-1);
        animatorSet.setDuration(1200);
        animatorSet.setInterpolator(new ElasticInterpolator(0.2f));
        animatorSet.playTogether(x, y);
        animatorSet.start();
    }

    /**
     * After ending the set, one-value animators start from the current scale and bring ivTracking
     * back to 1.0 within 10 ms.
     */
    public void stopTrackingAnimation() {
        if (animatorSet != null) {
            animatorSet.end();

            ObjectAnimator x = ObjectAnimator.ofFloat(ivTracking, "scaleX", 1.0f)
                    .setDuration(10);
            ObjectAnimator y = ObjectAnimator.ofFloat(ivTracking, "scaleY", 1.0f)
                    .setDuration(10);
            x.start();
            y.start();
        }
    }

    /**
     * Used by the settings and tracking cases and callable from outside to close the panel.
     */
    public void hideSettingsRoot() {
        if (settingsRootLayout.getVisibility() == View.VISIBLE) {
            settingsRootLayout.setVisibility(View.GONE);
        }
    }

    public void setBackLayoutVisible(boolean show) {
        backLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftLayoutVisible(boolean show) {
        if (show) {
            leftLayout.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.GONE);
        }
        Log.w("demo", "show = " + show);
    }

    /**
     * Exactly one box is checked when the stored index is 0 to 4; any other value leaves all five
     * unchecked.
     */
    private void updateWbChecks() {
        ivWbAuto.setChecked(PrefsStore.getWhiteBalance() == 0);
        ivWbSun.setChecked(PrefsStore.getWhiteBalance() == 1);
        ivWbCloudy.setChecked(PrefsStore.getWhiteBalance() == 2);
        ivWbLight.setChecked(PrefsStore.getWhiteBalance() == 3);
        ivWbScreen.setChecked(PrefsStore.getWhiteBalance() == 4);
    }

    /**
     * Callable from any thread: the change is posted to the UI thread and skipped when the
     * fragment has no activity or ivTracking is not bound.
     */
    public void updateTrackingIcon(final boolean isTracking) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ivTracking != null) {
                        if (isTracking) {
                            ivTracking.setImageResource(R.drawable.icon_record_tracking_unclick);
                        } else {
                            ivTracking.setImageResource(R.drawable.icon_record_tracking_click);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the starting tracking icon from the host's trackingActive flag, only when the host is a
     * RecordActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof RecordActivity) {
            if (((RecordActivity) getActivity()).trackingActive) {
                ivTracking.setImageResource(R.drawable.icon_record_tracking_unclick);
            } else {
                ivTracking.setImageResource(R.drawable.icon_record_tracking_click);
            }
        }
    }

    /**
     * Needed before any flash or white-balance click; see the field comment.
     */
    public void setCaptureFragment(VideoCaptureFragment captureFragment) {
        this.captureFragment = captureFragment;
    }

    public int getSettingsMode() {
        return settingsMode;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPreviewThumb();
    }

    /**
     * The receiver is unregistered only when settingsMode is 0, which is also a mode in which
     * initView registered it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (trackingReceiver != null) {
            if (settingsMode == 0) {
                getActivity().unregisterReceiver(trackingReceiver);
            }
        }
    }
}
