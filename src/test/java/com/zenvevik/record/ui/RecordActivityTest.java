/*
 * Exercises the record screen as the home screen opens it. It covers the tracking button and its
 * commands to the TaroM1Module object, recording with the saved video and motion rows, media store
 * and storage failures, refused permissions, missing or silent modules, and a firmware upgrade
 * that fails. RecordHost supplies the entry path, taps, and the run clock, which moves the main
 * looper and the Rx timers together. Timed waits such as run(3500) are virtual time, while
 * runUntil also lets real time pass for HTTP and downloads from the shared server.
 */
package com.zenvevik.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.zenvevik.commonui.Clips;
import com.zenvevik.record.dialog.TaroTipDialog;
import com.zenvevik.stubs.StartedServices;
import com.zenvevik.stubs.TaroM1Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

import unnamed.DbManager;
import unnamed.FileUtil;
import unnamed.MotionState;
import unnamed.R;
import unnamed.SystemUtils;
import unnamed.UpgradeDownloader;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoRecord;

/** The record screen from the home screen's video entry, with the TARO-M1 and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest extends RecordHost {
    /**
     * Reports the drawable resource the tracking button was last given. The button shows
     * icon_record_tracking_click while idle and icon_record_tracking_unclick while tracking.
     */
    private static int icon(RecordActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_tracking)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoEntryOpensRecordScreenWithCameraAndPanel() {
        RecordActivity activity = openRecordScreen();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.camera_container) instanceof VideoCaptureFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.settingLayout) instanceof RecordSettingsFragment);
        assertEquals(R.drawable.icon_record_tracking_click, icon(activity));
    }

    @Test
    public void trackingButtonConnectsStartsAndStopsTracking() {
        // The module is installed before the screen opens, so the screen's scan can find it.
        TaroM1Module module = TaroM1Module.install();
        RecordActivity activity = openRecordScreen();
        // The first tap connects. In this test the second tap starts tracking and the third stops
        // it.
        tap(activity, R.id.iv_tracking);
        run(3500);
        assertTrue(module.isConnected());
        // hasReceived checks for the exact command bytes the screen wrote to the module.
        assertTrue(module.hasReceived("FFEE03010600"));

        tap(activity, R.id.iv_tracking);
        run(500);
        assertTrue(module.hasReceived("FFEE03020201"));
        assertTrue(module.isTracking());
        assertTrue(activity.trackingActive);
        assertEquals(R.drawable.icon_record_tracking_unclick, icon(activity));
        assertEquals(activity.getString(R.string.start_tracking), ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.iv_tracking);
        run(500);
        assertTrue(module.hasReceived("FFEE03020200"));
        assertFalse(module.isTracking());
        assertEquals(R.drawable.icon_record_tracking_click, icon(activity));
    }

    @Test
    public void recordingWhileTrackingSavesVideoAndMotionStates() {
        TaroM1Module module = TaroM1Module.install();
        RecordActivity activity = openRecordScreen();
        tap(activity, R.id.iv_tracking);
        run(3500);
        tap(activity, R.id.iv_tracking);
        run(500);
        assertTrue(activity.trackingActive);

        // The video button toggles: the first tap starts a recording and the second stops it. The
        // module must stream only in between.
        tap(activity, R.id.iv_video);
        run(3000);
        assertTrue(module.isStreaming());
        tap(activity, R.id.iv_video);
        run(200);
        assertFalse(module.isStreaming());

        // Index 0 is taken as the newest recording, as in the other tests here.
        VideoRecord video = VideoDatabaseHelper.getInstance().queryVideos("0").get(0);
        File file = new File(video.getPath());
        // More than 1000 bytes shows that the file has real content and not just an empty
        // container.
        assertTrue(file.length() > 1000);
        List<MotionState> states = DbManager.getDatabase().query(
                new QueryBuilder<>(MotionState.class).where("videoId = ?", video.getId()).appendOrderAscBy("millsec"));
        assertTrue(states.size() > 10);
        // Each sample's velocity comes from the two newest module samples (the phone lies still):
        // (newest - previous) / 30.
        for (int i = 1; i < states.size(); i++) {
            MotionState previous = states.get(i - 1), state = states.get(i);
            assertTrue(state.getXPoint() >= 256 && state.getYPoint() >= 512);
            // For example, x points of 300 and then 360 must give an x velocity of 60 / 30 = 2.
            assertEquals((state.getXPoint() - previous.getXPoint()) / 30, state.getXVelocity(), 1e-9);
            assertEquals((state.getYPoint() - previous.getYPoint()) / 30, state.getYVelocity(), 1e-9);
            // Timestamps may repeat but must never go backwards.
            assertTrue(state.getTimeMillis() >= previous.getTimeMillis());
        }
    }

    @Test
    public void recordingIsKeptWhenTheMediaStoreInsertFails() {
        // The media provider is registered before the screen opens. Its insert returns null, so
        // the recording has no media store entry.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        });
        RecordActivity activity = openRecordScreen();
        tap(activity, R.id.iv_video);
        run(1500);
        tap(activity, R.id.iv_video);
        VideoRecord newest = VideoDatabaseHelper.getInstance().queryVideos("0").get(0);
        // The file and its database row must survive the failed insert.
        assertTrue(new File(newest.getPath()).length() > 1000);
        // The row keeps the text "null" as its URI.
        assertEquals("null", newest.getUri());
    }

    @Test
    public void textFileWithWideCharactersReadsBackAsWritten() throws Exception {
        // The file is written and read back through FileUtil, so the test passes only if both
        // sides agree on an encoding that can hold the accented and CJK characters.
        File file = FileUtil.getExternalOrCacheFile("wide.txt");
        FileUtil.writeStringToFile("Café 東京", file.getPath());
        assertEquals("Café 東京", FileUtil.readFileToString(file));
        file.delete();
    }

    @Test
    public void uuidIsMadeWhenTheTaroFolderIsMissing() {
        // The folder is the parent of taroUpgrade. It is renamed away so that the UUID call finds
        // it missing.
        File taro = FileUtil.getDirectory("taroUpgrade").getParentFile(), kept = new File(taro.getPath() + "-kept");
        assertTrue(taro.renameTo(kept));
        try {
            // 36 is the length of a UUID written as hex groups with hyphens.
            assertEquals(36, SystemUtils.getOrCreateUuid().length());
        } finally {
            // The uuid file and the folder made by the call are removed before the original folder
            // is put back. Otherwise the rename back would fail on an existing folder.
            new File(taro, "uuid").delete();
            taro.delete();
            kept.renameTo(taro);
        }
    }

    @Test
    public void previewButtonAsksRouterForNewestVideo() {
        RecordActivity activity = openRecordScreen();
        tap(activity, R.id.iv_video);
        run(1500);
        tap(activity, R.id.iv_video);
        VideoRecord newest = VideoDatabaseHelper.getInstance().queryVideos("0").get(0);
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // No clock run is needed, because the started intent is recorded during the click itself.
        activity.findViewById(R.id.previewLayout).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals("com.zenvevik.commonui.ui.PreViewActivity", preview.getComponent().getClassName());
        assertEquals(newest.getId(), preview.getStringExtra("videoId"));
        assertEquals(newest.getPath(), preview.getStringExtra("videoPath"));
    }

    @Test
    public void theFirstRecordingShowsItsThumbnailInThePanelOnTheNextResume() {
        // With the gallery emptied, this recording is the first, so the preview starts hidden.
        Clips.clearGallery();
        RecordActivity activity = openRecordScreen();
        View preview = activity.getSupportFragmentManager().findFragmentById(R.id.settingLayout).getView().findViewById(R.id.previewLayout);
        assertEquals(View.GONE, preview.getVisibility());
        tap(activity, R.id.iv_video);
        run(1500);
        tap(activity, R.id.iv_video);
        // The thumbnail appears only after a pause and resume, not as soon as recording stops.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        run(100);
        assertEquals(View.VISIBLE, preview.getVisibility());
    }

    @Test
    public void aPauseWithoutAStopEndsTheEarlierEventSubscriptions() {
        RecordActivity activity = openRecordScreen();
        // The subscriptions made on the first resume. A resume that follows a pause with no stop
        // must dispose of them.
        Disposable first = ReflectionHelpers.getField(activity, "compositeDisposable");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertTrue(first.isDisposed());
    }

    @Test
    public void autoWhiteBalanceSetsTheCameraToAutomatic() {
        RecordActivity activity = openRecordScreen();
        tap(activity, R.id.iv_wb_auto);
        // The camera fragment's capture request builder shows the white balance mode that the tap
        // set.
        CaptureRequest.Builder request = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentById(R.id.camera_container), "request");
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_AUTO, (int) request.get(CaptureRequest.CONTROL_AWB_MODE));
    }

    @Test
    public void kilobytesFreeShowLowStorageInsteadOfRecording() {
        ShadowStatFs.registerStats("/sdcard", 100, 12, 12); // 12 blocks of 4096 bytes: "49.15 kB"
        RecordActivity activity = openRecordScreen();
        tap(activity, R.id.iv_video);
        // The tap must not start a recording, and a dialog must show the low storage message
        // instead.
        assertFalse(((VideoCaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.camera_container)).isRecording);
        assertEquals(activity.getString(R.string.low_storage), ((TextView) dialogView(activity, R.id.tv_message)).getText().toString());
    }

    @Test
    public void refusedPermissionsFinishTheScreenWhichThenClosesCleanly() {
        // Only the camera is denied. The test then refuses every permission in the screen's
        // request.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("mac", TaroM1Module.MODULE_MAC)).setup();
        PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        run(100);
        assertTrue(screen.get().isFinishing());
        assertEquals(screen.get().getString(R.string.permission_camera_deniedf), ShadowToast.getTextOfLatestToast());
        // The screen has already decided to finish. Taking it through pause, stop and destroy must
        // still complete without throwing.
        screen.pause().stop().destroy();
    }

    @Test
    public void noModuleInRangeShowsNoModuleTip() {
        // reset leaves no module for the scan to find.
        TaroM1Module.reset();
        RecordActivity activity = openRecordScreen();
        tap(activity, R.id.iv_tracking);
        run(3500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaroTipDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.trackingActive);
        // Retry twice: the third tip offers mail to support, as plain text.
        for (int retry = 0; retry < 2; retry++) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry).performClick();
            run(3500);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.jumpLayout).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", mail.getType());
    }

    @Test
    public void startWithoutStatusReplyWithin3sShowsNoResponse() {
        TaroM1Module module = TaroM1Module.install();
        RecordActivity activity = openRecordScreen();
        tap(activity, R.id.iv_tracking);
        // The module is connected before it stops answering.
        run(6000);
        module.setAnswering(false);
        tap(activity, R.id.iv_tracking);
        run(2500);
        // The tap itself ran 100 ms, so no timeout toast may appear 2600 ms after the click.
        assertFalse(activity.getString(R.string.command_no_respond).equals(ShadowToast.getTextOfLatestToast()));
        run(1000);
        assertTrue(module.hasReceived("FFEE03020201"));
        // The timeout toast must appear by 3600 ms after the click, so the limit lies between
        // those two times.
        assertEquals(activity.getString(R.string.command_no_respond), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.trackingActive);
    }

    @Test
    public void upgradeWithImageNotMatchingItsInitPacketShowsFailDialog() throws Exception {
        File release = new File(server.getReleases(), "firmware-01-5.zip");
        // The last argument is true here and false in the firmware tests that succeed. This ties
        // it to the image that does not match its init packet.
        TaroM1Module.writeFirmware(release, "5", true);
        TaroM1Module module = TaroM1Module.install();
        module.setFirmwareVersion(); // older than the version query
        RecordActivity activity = openRecordScreen();
        // The record screen downloads the release in real time, so the test waits for the download
        // before it checks versions.
        runUntil(() -> UpgradeDownloader.findLatestByType("01") != null);
        // No version reply within 5 s: the record screen offers the downloaded firmware.
        tap(activity, R.id.iv_tracking);
        run(9000);
        // The agreement box is checked first, and then the upgrade button is tapped. The module
        // must then enter DFU mode.
        dialogView(activity, R.id.cb_protocol).performClick();
        dialogView(activity, R.id.tv_button).performClick();
        run(6000);

        // The module finds the image's CRC32 unlike its init packet's and refuses the last execute.
        StartedServices.run();
        runUntil(() -> dialogView(activity, R.id.tv_close) != null);
        assertNotNull(dialogView(activity, R.id.tv_close));
        // This failure offers no retry.
        assertEquals(View.GONE, dialogView(activity, R.id.tv_retry).getVisibility());
        // The module stays in DFU mode after the refusal.
        assertTrue(module.isDfuMode());
        // This test class does not clear the server's release folder between tests, so the zip is
        // removed here.
        release.delete();
    }
}
