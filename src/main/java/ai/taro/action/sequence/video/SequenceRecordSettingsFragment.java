/*
 * Drives a recording settings panel that adjusts the camera held by another fragment found under
 * the tag cameraFragment. Clicks on the shutter, white balance, flash and other controls all
 * arrive at onViewClicked, which branches on the view id. The shutter ruler and the white balance
 * panel exclude each other, since opening one hides the other. Exposure moves from the ruler to
 * the camera through applyExposureTime. Each white balance choice is stored as an index, the
 * checkboxes are redrawn from that stored value, and the matching auto white balance mode is sent
 * to the camera.
 */
package ai.taro.action.sequence.video;

import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.baselib.base.BaseFragment;
import com.zenvevik.baselib.widget.RulerView;

import unnamed.R;
import unnamed.PrefsStore;
import unnamed.Router;

@Route(path = "/sequence/SequenceRecordSettingsFragment")
public class SequenceRecordSettingsFragment extends BaseFragment {

    /**
     * Null when no fragment carries the tag, so every camera call below is guarded; the panel then
     * only changes its own views and stored settings.
     */
    private SequenceVideoCaptureFragment videoCaptureFragment;
    @BindView(R.id.rleft_layout)
    LinearLayout rleft_layout;
    @BindView(R.id.rshutterLayout)
    FrameLayout rshutterLayout;
    @BindView(R.id.rbalanceLayout)
    FrameLayout rbalanceLayout;
    @BindView(R.id.rflashLayout)
    FrameLayout rflashLayout;
    @BindView(R.id.rflsah)
    ImageView rflsah;
    @BindView(R.id.rotherLayout)
    FrameLayout rotherLayout;

    @BindView(R.id.iv_wb_auto)
    CheckBox cb_auto;
    @BindView(R.id.iv_wb_sun)
    CheckBox cb_sun;
    @BindView(R.id.iv_wb_cloudy)
    CheckBox cb_cloudy;
    @BindView(R.id.iv_wb_light)
    CheckBox cb_light;
    @BindView(R.id.iv_wb_screen)
    CheckBox cb_screen;

    @BindView(R.id.ruler)
    RulerView ruler;
    @BindView(R.id.rwbLayout)
    LinearLayout rwbLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_sequence_record_settings;
    }

    @Override
    public void initView(View view) {
        // If the camera fragment is not yet in this fragment manager under this tag, the field
        // stays null for the life of this view.
        videoCaptureFragment = (SequenceVideoCaptureFragment) getFragmentManager().findFragmentByTag("cameraFragment");
        if (videoCaptureFragment != null) {
            if (videoCaptureFragment.isFrontCamera()) {
                // With the front camera the flash layout and icon stop taking clicks, so the flash
                // branch in onViewClicked is not reached from them.
                rflashLayout.setClickable(false);
                rflsah.setClickable(false);
            }
        }

        ruler.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(RulerView rulerView, float value) {
                if (videoCaptureFragment != null) {
                    // The ruler value is scaled up by one million to undo the division used when
                    // the ruler range is set: a value of 2.5 becomes 2,500,000, and any fraction
                    // below one millionth is dropped by the cast.
                    videoCaptureFragment.applyExposureTime((long) (value * 1000000));
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @OnClick
    public void onViewClicked(View view) {
        if (view.getId() == R.id.rshutterLayout) {
            if (videoCaptureFragment != null) {
                Range<Long> exposureRange = videoCaptureFragment.getExposureTimeRange();
                // Integer division truncates twice, so a lower bound of 13,611 gives 0 and an
                // upper bound of 854,434,000 gives 854 on the ruler.
                long min = exposureRange.getLower() / 1000 / 1000;
                long max = exposureRange.getUpper() / 1000 / 1000;
                ruler.setMinValue(min);
                ruler.setMaxValue(max);
                // The current exposure is scaled the same way, so it lands on the same ruler
                // scale. The cast then narrows it to an int index.
                long time = videoCaptureFragment.getExposureTime() / 1000 / 1000;
                ruler.setSelectedIndex((int) time);
            }

            // The white balance panel is hidden first so at most one of the two panels shows, then
            // the ruler flips between shown and hidden.
            rwbLayout.setVisibility(View.GONE);
            if (ruler.getVisibility() == View.GONE) {
                ruler.setVisibility(View.VISIBLE);
            } else {
                ruler.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.rbalanceLayout) {
            ruler.setVisibility(View.GONE);
            if (rwbLayout.getVisibility() == View.GONE) {
                rwbLayout.setVisibility(View.VISIBLE);
            } else {
                rwbLayout.setVisibility(View.GONE);
            }

        } else if (view.getId() == R.id.rflashLayout) {
            if (videoCaptureFragment != null) {
                // The flash is toggled from the capture fragment's own state rather than from the
                // icon, and the icon is then swapped to match.
                if (videoCaptureFragment.isFlashOn()) {
                    videoCaptureFragment.disableFlash();
                    rflsah.setImageDrawable(getResources().getDrawable(R.drawable.icon_record_setting_flash_open_click));
                } else {
                    videoCaptureFragment.enableFlash();
                    rflsah.setImageDrawable(getResources().getDrawable(R.drawable.icon_record_setting_flash_close_click));
                }
            }
        } else if (view.getId() == R.id.rotherLayout) {
            Router.navigate("/record/SettingActivity");
        } else if (view.getId() == R.id.iv_wb_auto) {
            // The index 0 to 4 must be stored before updateWhiteBalanceChecks, which reads the
            // stored value back, so reversing the order would leave the previous option checked.
            PrefsStore.setWhiteBalance(0);
            updateWhiteBalanceChecks();
            if (videoCaptureFragment != null) {
                // Stored indexes map to modes as 0 auto, 1 daylight, 2 cloudy daylight, 3
                // incandescent and 4 fluorescent. The index is stored even when no camera fragment
                // is present.
                videoCaptureFragment.setAwbMode(CaptureRequest.CONTROL_AWB_MODE_AUTO);
            }
        } else if (view.getId() == R.id.iv_wb_sun) {
            PrefsStore.setWhiteBalance(1);
            updateWhiteBalanceChecks();
            if (videoCaptureFragment != null) {
                videoCaptureFragment.setAwbMode(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT);
            }
        }  else if (view.getId() == R.id.iv_wb_cloudy) {
            PrefsStore.setWhiteBalance(2);
            updateWhiteBalanceChecks();
            if (videoCaptureFragment != null) {
                videoCaptureFragment.setAwbMode(CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT);
            }
        }  else if (view.getId() == R.id.iv_wb_light) {
            PrefsStore.setWhiteBalance(3);
            updateWhiteBalanceChecks();
            if (videoCaptureFragment != null) {
                videoCaptureFragment.setAwbMode(CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT);
            }
        } else if (view.getId() == R.id.iv_wb_screen) {
            PrefsStore.setWhiteBalance(4);
            updateWhiteBalanceChecks();
            if (videoCaptureFragment != null) {
                videoCaptureFragment.setAwbMode(CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT);
            }
        }
    }

    // Syncs the white balance checkboxes with the stored selection
    private void updateWhiteBalanceChecks() {
        // A CheckBox flips its own checked state before its click listener runs, so tapping the
        // already checked box unchecks it and this call checks it again. A stored value outside 0
        // to 4 leaves all five unchecked.
        cb_auto.setChecked(PrefsStore.getWhiteBalance() == 0);
        cb_sun.setChecked(PrefsStore.getWhiteBalance() == 1);
        cb_cloudy.setChecked(PrefsStore.getWhiteBalance() == 2);
        cb_light.setChecked(PrefsStore.getWhiteBalance() == 3);
        cb_screen.setChecked(PrefsStore.getWhiteBalance() == 4);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
