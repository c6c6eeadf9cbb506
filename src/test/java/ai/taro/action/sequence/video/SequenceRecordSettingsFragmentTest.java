/*
 * Reaches the settings panel through its ARouter route and hosts it either in a bare
 * FragmentActivity or beside the recorder. The first test drives the panel's rows by clicks.
 * Opening the white-balance row and choosing cloudy stores the choice in PrefsStore and leaves it
 * as the only checked box. The shutter row then takes that row's place, and the other-settings row
 * starts an activity. The second test opens the recorder with CameraStandIn, waits until its
 * camera has a capture session, and checks that panel clicks change the AWB mode on the camera's
 * preview request builder.
 */
package ai.taro.action.sequence.video;

import static com.zenvevik.commonui.Clips.waitFor;
import static com.zenvevik.record.ui.GuideListActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.camera2.CaptureRequest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvevik.stubs.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PrefsStore;
import unnamed.R;

/** The sequence record settings panel, which nothing hosts: taken by its route. */
@RunWith(RobolectricTestRunner.class)
public class SequenceRecordSettingsFragmentTest {

    @Test
    public void whiteBalanceIsStoredAndOtherSettingsOpen() {
        // The route string must match the panel's registration. navigation() returns the fragment
        // itself, which is added by hand because nothing hosts it.
        Fragment panel = (Fragment) ARouter.getInstance().build("/sequence/SequenceRecordSettingsFragment").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the panel's view exist before getView below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        View root = panel.getView();

        click(root.findViewById(R.id.rbalanceLayout));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rwbLayout).getVisibility());
        click(root.findViewById(R.id.iv_wb_cloudy));
        // Cloudy is stored as 2, its position in the box order auto, sun, cloudy, light, screen.
        assertEquals(2, PrefsStore.getWhiteBalance());
        int[] boxes = {R.id.iv_wb_auto, R.id.iv_wb_sun, R.id.iv_wb_cloudy, R.id.iv_wb_light, R.id.iv_wb_screen};
        for (int i = 0; i < boxes.length; i++) {
            // Exactly one box is checked: the cloudy one at index 2.
            assertEquals(i == 2, ((CheckBox) root.findViewById(boxes[i])).isChecked());
        }
        // The shutter ruler and the white-balance row take turns.
        click(root.findViewById(R.id.rshutterLayout));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ruler).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rwbLayout).getVisibility());

        click(root.findViewById(R.id.rotherLayout));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent()
                .getClassName().endsWith(".SettingActivity"));
    }

    @Test
    public void whiteBalanceReachesTheRecordersCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        CameraStandIn.install();
        SequenceRecordActivity recorder = Robolectric.buildActivity(SequenceRecordActivity.class).setup().get();
        Object camera = ReflectionHelpers.getField(recorder, "cameraFragment");
        // Waits until the camera has a capture session before the panel is added and the builder
        // is read.
        waitFor(() -> ReflectionHelpers.getField(camera, "captureSession") != null);
        // The panel beside the recorder's camera.
        Fragment panel = (Fragment) ARouter.getInstance().build("/sequence/SequenceRecordSettingsFragment").navigation();
        recorder.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // The same builder object is checked after each click, so the panel has to change that
        // builder in place.
        CaptureRequest.Builder request = ReflectionHelpers.getField(camera, "previewRequestBuilder");

        click(panel.getView().findViewById(R.id.iv_wb_cloudy));
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT, (int) request.get(CaptureRequest.CONTROL_AWB_MODE));
        click(panel.getView().findViewById(R.id.iv_wb_auto));
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_AUTO, (int) request.get(CaptureRequest.CONTROL_AWB_MODE));
    }
}
