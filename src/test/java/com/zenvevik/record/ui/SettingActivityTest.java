/*
 * Covers the settings screen opened from the record panel, its option picker, and app and firmware
 * upgrades served from the test server's release folder. Before each test the release folder is
 * emptied and corruption is turned off. release writes fixed bytes for each name, so md5 values
 * are stable. openSettings covers the record screen the way the platform would, checkAppUpdate
 * waits for either an offer or a toast, and checkFirmware puts a newer zip on the server, lets the
 * record screen download it, and runs Settings' firmware check for 9 s. Upgrades are then followed
 * through the dialogs, DFU and reconnection.
 */
package com.zenvevik.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvevik.commonui.ui.H5Activity;
import com.zenvevik.stubs.AppServer;
import com.zenvevik.stubs.StartedServices;
import com.zenvevik.stubs.TaroM1Module;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Random;

import io.reactivex.disposables.Disposable;

import unnamed.Api;
import unnamed.PrefsStore;
import unnamed.ProgressHud;
import unnamed.R;
import unnamed.UpgradeDownloader;
import unnamed.UpgradeRecord;

/** Settings from the record panel, the option picker, app and firmware upgrades with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends RecordHost {
    @Before
    public void setUp() {
        for (File file : server.getReleases().listFiles()) file.delete();
        server.setCorrupt(false);
    }

    private static void release(String name) throws Exception {
        // 48 KiB of bytes seeded from the name's hash, so the same name always gives the same file
        // and the same md5.
        byte[] bytes = new byte[48 * 1024];
        new Random(name.hashCode()).nextBytes(bytes);
        Files.write(new File(server.getReleases(), name).toPath(), bytes);
    }

    private SettingActivity openSettings(RecordActivity record) {
        tap(record, R.id.otherLayout);
        // Settings covers the record screen, which pauses and stops as on a phone.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(record);
        SettingActivity settings = started(SettingActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(record);
        return settings;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void checkAppUpdate(SettingActivity settings) throws Exception {
        tap(settings, R.id.rl_app_update);
        // The wait ends on whichever comes first: the offer dialog with its tv_canncel button, or
        // any toast.
        runUntil(() -> dialogView(settings, R.id.tv_canncel) != null || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void settingsFromPanelShowStoredChoices() {
        // The stored choices must map to labels: video index 2 to "480 P", mesh 3 to "Center
        // Point", speed 0 to "High" and device mode 1 to "Full Follow".
        PrefsStore.setVideoIndex(2);
        PrefsStore.setMesh(3);
        PrefsStore.setSpeed(0);
        PrefsStore.setDeviceMode(1);
        SettingActivity settings = openSettings(openRecordScreen());
        assertEquals("480 P", text(settings, R.id.tv_resolution));
        assertEquals("Center Point", text(settings, R.id.tv_grid));
        assertEquals("High", text(settings, R.id.tv_speed));
        assertEquals("Full Follow", text(settings, R.id.tv_device_mode));
        // The picker checks the same label.
        RecyclerView list = picker(settings, R.id.deviceLayout).findViewById(R.id.functionList);
        // Item 1 of the device mode picker is the same "Full Follow" that mode 1 shows.
        assertEquals("Full Follow", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getText().toString());
    }

    /** The option picker that the row opens, created and shown. */
    private SettingSecordActivity picker(SettingActivity settings, int row) {
        tap(settings, row);
        // Peeking leaves the request queued, so a caller can still take the same intent and
        // deliver the picker's result to it.
        Intent pick = shadowOf(settings).peekNextStartedActivityForResult().intent;
        SettingSecordActivity picker = Robolectric.buildActivity(SettingSecordActivity.class, pick).setup().get();
        run(100);
        return picker;
    }

    @Test
    public void picking720PStoresShowsAndReachesRecordScreen() {
        RecordActivity record = openRecordScreen();
        SettingActivity settings = openSettings(record);
        SettingSecordActivity picker = picker(settings, R.id.resolutionLayout);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(settings.getString(R.string.setting_video_resolution), text(picker, R.id.title));
        RecyclerView list = picker.findViewById(R.id.functionList);
        // Item 1 is 720 P, which stores video index 1 and finishes the picker.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        run(100);

        assertEquals(1, PrefsStore.getVideoIndex());
        assertTrue(picker.isFinishing());
        // The picker's result is handed to Settings by the test, since nothing else delivers it.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("720 P", text(settings, R.id.tv_resolution));
        // The record screen that is still open must also pick up the new resolution, with a width
        // of 1280.
        assertEquals(1280, camera(record).getVideoSize().getWidth());
        // A record screen opened later starts with it too.
        assertEquals(1280, camera(openRecordScreen()).getVideoSize().getWidth());
    }

    private static VideoCaptureFragment camera(RecordActivity record) {
        return (VideoCaptureFragment) record.getSupportFragmentManager().findFragmentById(R.id.camera_container);
    }

    @Test
    public void appUpdateDownloadsCheckedApkAndStartsInstall() throws Exception {
        release("app-2.0.apk");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        SettingActivity settings = openSettings(openRecordScreen());
        checkAppUpdate(settings);
        // The update query must name software type "1".
        assertEquals("1", server.received("/api/newUpgrade").get(0).get("softwareTypeId"));
        String md5 = md5("app-2.0.apk");
        dialogView(settings, R.id.tv_button).performClick();
        runUntil(() -> UpgradeDownloader.findByMd5(md5) != null);

        UpgradeRecord record = UpgradeDownloader.findByMd5(md5);
        assertNotNull(record);
        // The download is recorded under its md5 and is also the latest record of type "00".
        assertEquals(record.getPath(), UpgradeDownloader.findLatestByType("00").getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent opens the downloaded package file, whose name is built from version
        // 2.0.
        assertTrue(install.getData().getPath().endsWith("taro_app_2.0.apk"));
    }

    @Test
    public void sameVersionIsLatest() throws Exception {
        release("app-1.0.apk");
        SettingActivity settings = openSettings(openRecordScreen());
        checkAppUpdate(settings);
        // Version 1.0 must not count as newer, so there is no offer, only the latest version
        // toast.
        assertNull(dialogView(settings, R.id.tv_canncel));
        assertEquals(settings.getString(R.string.app_latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void neverRemindStoresVersionAndHidesOffer() throws Exception {
        release("app-2.0.apk");
        SettingActivity settings = openSettings(openRecordScreen());
        checkAppUpdate(settings);
        // Cancel leads to a dialog with a never button. Choosing never stores the offered version.
        dialogView(settings, R.id.tv_canncel).performClick();
        run(100);
        dialogView(settings, R.id.tv_never).performClick();
        run(100);
        assertEquals("2.0", PrefsStore.getAppNeverRemind());

        // The toast is reset so that the next check's wait cannot end on a toast from an earlier
        // one.
        ShadowToast.reset();
        checkAppUpdate(settings);
        assertNull(dialogView(settings, R.id.tv_canncel));
        assertEquals(settings.getString(R.string.app_latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void corruptDownloadFailsMd5CheckAndShowsFailedDialog() throws Exception {
        release("app-2.0.apk");
        // With corruption on, the downloaded bytes must fail the md5 check. No record is kept and
        // no install starts.
        server.setCorrupt(true);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        SettingActivity settings = openSettings(openRecordScreen());
        checkAppUpdate(settings);
        dialogView(settings, R.id.tv_button).performClick();
        runUntil(() -> dialogView(settings, R.id.tv_retry) != null);
        assertNotNull(dialogView(settings, R.id.tv_retry));
        String md5 = md5("app-2.0.apk");
        assertNull(UpgradeDownloader.findByMd5(md5));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The server mended, retry downloads afresh.
        server.setCorrupt(false);
        // After the server is repaired, a retry must download again and pass the check.
        dialogView(settings, R.id.tv_retry).performClick();
        runUntil(() -> UpgradeDownloader.findByMd5(md5) != null);
        assertNotNull(UpgradeDownloader.findByMd5(md5));
    }

    @Test
    public void failedDownloadClosesProgressAndOffersRetry() throws Exception {
        release("app-2.0.apk");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        SettingActivity settings = openSettings(openRecordScreen());
        checkAppUpdate(settings);
        // The file is removed after the offer is shown, so the download itself fails.
        new File(server.getReleases(), "app-2.0.apk").delete();
        dialogView(settings, R.id.tv_button).performClick();
        runUntil(() -> dialogView(settings, R.id.tv_retry) != null);
        assertNotNull(dialogView(settings, R.id.tv_retry));
        // The progress view must be gone once the retry dialog shows.
        assertNull(dialogView(settings, R.id.tv_progress));
    }

    @Test
    public void apkWhoseMd5StartsWithZeroPassesTheCheck() throws Exception {
        // The md5 of these bytes starts with "0"; the server sends all 32 digits.
        Files.write(new File(server.getReleases(), "app-2.0.apk").toPath(), "apk 12".getBytes());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        SettingActivity settings = openSettings(openRecordScreen());
        checkAppUpdate(settings);
        dialogView(settings, R.id.tv_button).performClick();
        String md5 = md5("app-2.0.apk");
        runUntil(() -> UpgradeDownloader.findByMd5(md5) != null || dialogView(settings, R.id.tv_retry) != null);
        // The md5 is compared as text, so 32 characters means the leading zero was kept.
        assertEquals(32, md5.length());
        assertNotNull(UpgradeDownloader.findByMd5(md5));
    }

    @Test
    public void replyThatIsNotJsonOrHasNoCodeOffersNothing() throws Exception {
        SettingActivity settings = openSettings(openRecordScreen());
        // The server answers with an error page, then with JSON that has no code.
        Api.getInstance().setBaseUrl(server.baseUrl() + "/releases");
        File reply = new File(server.getReleases(), "api/newUpgrade");
        reply.getParentFile().mkdirs();
        for (String body : new String[]{"<html>Service Unavailable</html>", "{\"msg\":\"busy\"}"}) {
            Files.write(reply.toPath(), body.getBytes());
            // The request count before the tap, so the wait below can recognise the new request.
            int asked = server.received("/releases/api/newUpgrade").size();
            tap(settings, R.id.rl_app_update);
            // The wait ends only when a new request has arrived and the loading dialog is hidden
            // again. Neither reply may produce an offer.
            runUntil(() -> server.received("/releases/api/newUpgrade").size() > asked && !settings.isLoadingShowing());
            run(200);
            assertNull(dialogView(settings, R.id.tv_canncel));
        }
        reply.delete();
    }

    /** A newer firmware on the server, the record screen (which downloads it), then Settings' firmware check. */
    private SettingActivity checkFirmware() throws Exception {
        // A firmware zip for version "5", with the last argument false.
        TaroM1Module.writeFirmware(new File(server.getReleases(), "firmware-01-5.zip"), "5", false);
        RecordActivity record = openRecordScreen();
        runUntil(() -> UpgradeDownloader.findLatestByType("01") != null);
        SettingActivity settings = openSettings(record);
        tap(settings, R.id.rl_firmupdate);
        // 9 s of test time covers the version query and any wait for its reply.
        run(9000);
        return settings;
    }

    @Test
    public void moduleThatAnswersItsVersionIsOfferedNoFirmware() throws Exception {
        TaroM1Module module = TaroM1Module.install();
        SettingActivity settings = checkFirmware();
        // The version query must be sent, the answer must give no offer, loading must be hidden,
        // and a latest version toast must appear.
        assertTrue(module.hasReceived("FFEE03010300"));
        assertNull(dialogView(settings, R.id.tv_button));
        assertFalse(settings.isLoadingShowing());
        assertEquals(settings.getString(R.string.firmware_upgrade_latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPauseWithoutAStopEndsTheEarlierEventSubscriptions() {
        SettingActivity settings = openSettings(openRecordScreen());
        // The subscriptions of the first resume. A resume after a pause with no stop must dispose
        // of them.
        Disposable first = ReflectionHelpers.getField(settings, "subscriptions");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        assertTrue(first.isDisposed());
    }

    @Test
    public void firmwareCheckOffersNewerFirmwareAndUpgradeStartsDfu() throws Exception {
        TaroM1Module module = TaroM1Module.install();
        module.setFirmwareVersion(); // older than the version query
        SettingActivity settings = checkFirmware();
        UpgradeRecord firmware = UpgradeDownloader.findLatestByType("01");
        // The firmware found by type is the same file that is found by the release's md5.
        assertEquals(firmware.getPath(), UpgradeDownloader.findByMd5(md5("firmware-01-5.zip")).getPath());
        assertTrue(module.hasReceived("FFEE03010300"));
        TextView upgrade = (TextView) dialogView(settings, R.id.tv_button);
        assertNotNull(upgrade);

        // The agreement link opens the H5 page.
        dialogView(settings, R.id.tv_protocol).performClick();
        H5Activity page = started(H5Activity.class);
        String url = "http://static.example/html/pro/shengji_en.html";
        assertEquals(url, page.getIntent().getStringExtra("url"));
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Mixed content is never allowed on the agreement page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // An image that fails to load leaves the page shown.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false); // isForMainFrame
        shadowOf(web).getWebViewClient().onReceivedError(web, image, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // A sub-resource error must leave the web view shown and the network error layout hidden.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_net_error).getVisibility());

        // The agreement must be checked before upgrading. After 6 s the module must have the "AA"
        // command and be in DFU mode.
        dialogView(settings, R.id.cb_protocol).performClick();
        upgrade.performClick();
        run(6000);
        assertTrue(module.hasReceived("AA"));
        assertTrue(module.isDfuMode());

        // DfuService sends the zip to the module at MAC+1; the module restarts with it and Settings reconnects.
        StartedServices.run();
        // The close icon becomes visible only after the upgrade completes. Progress must then be
        // 100, and the module must be connected again, out of DFU mode and on the new version.
        runUntil(() -> dialogView(settings, R.id.iv_close) != null && dialogView(settings, R.id.iv_close).getVisibility() == View.VISIBLE);
        assertEquals(100, ((ProgressBar) dialogView(settings, R.id.pb)).getProgress());
        assertEquals(View.VISIBLE, dialogView(settings, R.id.ll_upgraded).getVisibility());
        assertTrue(module.isConnected());
        assertFalse(module.isDfuMode());
        assertEquals(firmware.getVersion(), module.getVersion());
        dialogView(settings, R.id.iv_close).performClick();
        run(100);
        // Closing removes the upgraded layout.
        assertNull(dialogView(settings, R.id.ll_upgraded));

        // The next check offers nothing: the module answers with its new version.
        tap(settings, R.id.rl_firmupdate);
        run(9000);
        assertNull(dialogView(settings, R.id.tv_button));
    }

    @Test
    public void dfuThatCannotReachTheModuleShowsTheFailureWithRetry() throws Exception {
        TaroM1Module module = TaroM1Module.install();
        module.setFirmwareVersion();
        SettingActivity settings = checkFirmware();
        dialogView(settings, R.id.cb_protocol).performClick();
        dialogView(settings, R.id.tv_button).performClick();
        run(6000);
        assertTrue(module.isDfuMode());

        // The module goes out of range; the phone's stack gives up connecting with GATT error 133,
        // at the library's first try and at its two retries.
        TaroM1Module.reset();
        // The DFU connection goes to the module's address incremented by one, so that device's
        // GATT connections are the ones watched.
        ShadowBluetoothDevice dfu = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TaroM1Module.incrementAddress(TaroM1Module.MODULE_MAC)));
        for (int attempt = 1; attempt <= 3; attempt++) {
            // Each pass waits for a started service, runs it, waits until that attempt's GATT
            // connection exists, and then fails it with status 133.
            runUntil(() -> shadowOf(app).peekNextStartedService() != null);
            StartedServices.run();
            // The lambda needs an effectively final copy of the attempt count.
            int gatts = attempt;
            runUntil(() -> dfu.getBluetoothGatts().size() == gatts);
            dfu.simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        }
        runUntil(() -> dialogView(settings, R.id.tv_close) != null);
        // After the third failure, the failure dialog must offer a retry.
        assertEquals(View.VISIBLE, dialogView(settings, R.id.tv_retry).getVisibility());
    }

    @Test
    public void twoLoadsInARowAreHiddenByOneHide() {
        SettingActivity settings = openSettings(openRecordScreen());
        settings.showLoading();
        settings.showLoading();
        settings.hideLoading();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // After two shows and one hide, no ProgressHud dialog may still be showing.
            if (dialog.getClass().getEnclosingClass() == ProgressHud.class) assertFalse(dialog.isShowing());
        }
    }

    private static String md5(String release) throws Exception {
        // The server's md5 of the release file, for comparing with the download record.
        return AppServer.md5(new File(server.getReleases(), release));
    }
}
