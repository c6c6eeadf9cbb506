/*
 * Checks the home screen's entries, its upgrade offer, and how it behaves when recreated. Each
 * test starts its screens through Home, and @After stops their timers. @Before points the API at a
 * loopback address. The upgrade test passes UpgradeInfo straight to showUpgradeInfo and treats any
 * added fragment as the offer. The recreate test answers the screen's own request from a local
 * socket only after the screen has been recreated.
 */
package com.zenvevik.ai.ui;

import static com.zenvevik.record.ui.GuideListActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.zenvevik.ai.R;
import com.zenvevik.baselib.widget.CustomVideoView;
import com.zenvevik.commonui.ui.GalleryActivity;
import com.zenvevik.record.ui.LoadPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import unnamed.Api;
import unnamed.PrefsStore;
import unnamed.UpgradeInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeHome() {
        Home.close();
    }

    @Before
    public void noServer() {
        Api.getInstance().setBaseUrl("http://127.0.0.1:9");
    }

    @Test
    public void startShowsVideoAndEntries() {
        MainActivity activity = Home.start();
        assertTrue(activity.findViewById(R.id.video_view) instanceof CustomVideoView);
        for (int id : new int[]{R.id.iv_video, R.id.iv_special, R.id.iv_gallery, R.id.iv_taro_log}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_main_text)).getDrawable());
        assertNotNull(activity.presenter);
    }

    @Test
    public void upgradeOfferedOnlyForNewerOrForcedAndNotNeverRemind() {
        // A fresh screen is used for each group, because an offer stays added once shown and
        // offer() would find it again.
        MainActivity activity = Home.start();
        // The app is version 1.0.
        assertNull(offer(activity, 1.0, 0));
        // Same version and forced still offers nothing: force only matters for a newer version.
        assertNull(offer(activity, 1.0, 1));
        assertNotNull(offer(activity, 1.1, 0));

        activity = Home.start();
        // Never-remind for 1.1 hides the plain offer for 1.1, but not a forced one and not a newer
        // 1.2.
        PrefsStore.setAppNeverRemind("1.1");
        assertNull(offer(activity, 1.1, 0));
        assertNotNull(offer(activity, 1.1, 1));

        activity = Home.start();
        assertNotNull(offer(activity, 1.2, 0));
    }

    @Test
    public void recreatedWhileTheUpgradeCheckIsPendingTheOldCheckEnds() throws Exception {
        // A free loopback port with a backlog of 1. The screen's upgrade request is accepted here
        // and held unanswered.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Api.getInstance().setBaseUrl("http://127.0.0.1:" + server.getLocalPort());
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            try (Socket check = server.accept()) {
                // Recreates the screen while its check is still waiting, then answers with code
                // 200. The first screen's response therefore arrives after that screen is gone.
                home.recreate();
                check.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"code\":200}".getBytes());
            }
            // Gives the network thread real time to deliver, and the idle then runs what it
            // posted. The test passes if nothing throws.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            // Home does not track this screen, so it is taken through destroy() here.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void videoAndSpecialEntriesOpenThePermissionGateWhenAPermissionIsMissing() {
        MainActivity activity = Home.start();
        // No permissions are granted here, so both entries lead to the gate. The from extra
        // carries the entry's index: 0 for video, 1 for special.
        int[] entries = {R.id.iv_video, R.id.iv_special};
        for (int i = 0; i < entries.length; i++) {
            click(activity.findViewById(entries[i]));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoadPermissionActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(String.valueOf(i), started.getStringExtra("from"));
        }
    }

    @Test
    public void galleryEntryOpensTheGallery() {
        MainActivity activity = Home.start();
        click(activity.findViewById(R.id.iv_gallery));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Returns the first added fragment after showUpgradeInfo and a looper idle, or null. Any other
     * added fragment would also count as an offer.
     */
    private static Fragment offer(MainActivity activity, double version, int force) {
        UpgradeInfo info = new UpgradeInfo();
        info.setVersionNum(version);
        info.setForceUpgrade(force);
        info.setNotes("notes");
        activity.showUpgradeInfo(info);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded()) return fragment;
        }
        return null;
    }
}
