/*
 * Checks the permission screen, which asks for storage, camera, audio and location one group at a
 * time and then opens the screen that its "from" extra selects. open enables GPS, builds the
 * screen and taps its access button to send the first request. answer then plays the system's part
 * for each request: it reads the last request from the shadow activity, grants or denies it, and
 * delivers the result to the screen. Denials must lead either to a retry dialog or to the app's
 * system settings page, depending on whether the system still wants a rationale shown.
 */
package com.zenvevik.record.ui;

import static org.junit.Assert.assertArrayEquals;
import static com.zenvevik.record.ui.GuideListActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class LoadPermissionActivityTest {
    /**
     * The expected order of requests. Storage is asked for as a single request of two permissions.
     */
    private static final String[][] STEPS = {
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
            {Manifest.permission.CAMERA}, {Manifest.permission.RECORD_AUDIO}, {Manifest.permission.ACCESS_COARSE_LOCATION}};

    private final Application app = RuntimeEnvironment.getApplication();

    private LoadPermissionActivity open(String from) {
        // GPS is turned on before the screen is built, so every test starts with location enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LoadPermissionActivity activity = Robolectric.buildActivity(LoadPermissionActivity.class,
                new Intent().putExtra("from", from)).setup().get();
        click(activity.findViewById(R.id.tv_access));
        return activity;
    }

    /** Answers the request the screen made last and returns it. */
    private static ShadowActivity.PermissionsRequest answer(LoadPermissionActivity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so the granting case needs no
        // fill.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // The grant is also recorded on the application, so a later permission check by the
            // screen reports it as held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // As the system's dispatch does: the request is no longer pending, then the screen hears the answer.
        org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling runs whatever the screen does with the answer, either the next request or the
        // start of the next screen, before the caller looks.
        ShadowLooper.idleMainLooper();
        return request;
    }

    @Test
    public void asksStorageCameraAudioLocationInTurnThenOpensTheScreenOfItsEntry() {
        // The "from" value selects the target: "0" must open the record screen and "1" the
        // sequence screen.
        String[] targets = {RecordActivity.class.getName(), "ai.taro.action.sequence.video.SequencePropagandaActivity"};
        for (int from = 0; from < 2; from++) {
            // The first round granted everything, so each round denies all five permissions again
            // before the screen opens.
            shadowOf(app).denyPermissions(STEPS[0][0], STEPS[0][1], STEPS[1][0], STEPS[2][0], STEPS[3][0]);
            LoadPermissionActivity activity = open(String.valueOf(from));
            for (String[] step : STEPS) {
                // Comparing each answered request with its step checks both which permissions were
                // asked for and in what order.
                assertArrayEquals(step, answer(activity, true).requestedPermissions);
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(targets[from], started.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aDenialAsksAgainWhileTheSystemExplainsAndLeadsToTheSettingsPageOnceDeniedForGood() {
        LoadPermissionActivity activity = open("0");
        // The system still wants a rationale for both storage permissions, so the dialog must
        // offer to try again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STEPS[0][0], true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STEPS[0][1], true);
        answer(activity, false);
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.tv_button);
        assertEquals(activity.getString(R.string.dialog_try_again), button.getText().toString());
        click(button);
        // Trying again must ask for the same storage pair.
        assertArrayEquals(STEPS[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Only one of the pair loses its rationale. That is already enough for the next denial to
        // lead to the settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STEPS[0][0], false);
        answer(activity, false);
        button = ShadowDialog.getLatestDialog().findViewById(R.id.tv_button);
        assertEquals(activity.getString(R.string.dialog_setting), button.getText().toString());
        click(button);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page must open on the app's own details, identified by a package URI.
        assertEquals("package:com.zenvevik.ai", settings.getDataString());
    }

    @Test
    public void anInterruptedRequestLeavesTheScreenOpenForTheNextTap() {
        shadowOf(app).denyPermissions(STEPS[0]);
        LoadPermissionActivity activity = open("0");
        // Empty arrays model a request that ended without any answer. The screen must stay open so
        // the user can tap again.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
    }
}
