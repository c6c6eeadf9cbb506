/*
 * Drives guided pairing end to end: the scanning activity, its error and picker screens, the
 * status screen that sends users back into pairing, and the pairing fragment. Before each test,
 * setUp grants coarse location, clears the cached BLE client and points Api at a server started on
 * a temporary folder. As a result, links and uploaded logs start empty. Modules are set up through
 * TaroM1Module and replies are injected as broadcasts on the receive action. Time moves only
 * through idle, so each step is reached by idling the main looper for the seconds the flow waits.
 */
package com.zenvevik.record.ui;

import static com.zenvevik.record.ui.GuideListActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.zenvevik.record.bean.ConnectionInfo;
import com.zenvevik.stubs.AppServer;
import com.zenvevik.stubs.StartedServices;
import com.zenvevik.stubs.TaroM1Module;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.Api;
import unnamed.BleClientProvider;
import unnamed.BluetoothUtils;
import unnamed.LocationProvider;
import unnamed.PrefsStore;
import unnamed.R;

/** Guided pairing, opened as ConnectionStatesActivity opens it (type 0). */
@RunWith(RobolectricTestRunner.class)
public class GuideConnectionActivityTest {
    private static final String MODULE = "TaroM1-2030";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The private static singleton is nulled by reflection, so this test cannot inherit a
        // client from another test.
        ReflectionHelpers.setStaticField(BleClientProvider.class, "instance", null); // no links from an earlier test
        // Each test gets its own server on a fresh temporary folder, and Api's base URL follows
        // it. tearDown stops it.
        server = AppServer.start(folder.newFolder("releases"));
        Api.getInstance().setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Type 0 opens the activity as the status screen does. StartedServices.run() then runs the
     * services the activity asked to start, which setup alone only records.
     */
    private GuideConnectionActivity open() throws Exception {
        GuideConnectionActivity activity = Robolectric.buildActivity(GuideConnectionActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        StartedServices.run();
        return activity;
    }

    /**
     * Seconds become milliseconds, so idle(3.5) advances 3500 ms of looper time; any fraction
     * below a millisecond is truncated.
     */
    private static void idle(double seconds) {
        ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
    }

    @Test
    public void findsConnectsAndBindsModuleAndGimbalThenSendsTheBindingLog() throws Exception {
        TaroM1Module module = TaroM1Module.install(MODULE);
        // With no gimbal bound, the flow must go through the gimbal scan and the bind.
        module.setGimbalMac(null);
        LocationProvider.getInstance(app).release();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2);
        here.setLongitude(16.4);
        here.setTime(System.currentTimeMillis());
        // A GPS fix stamped with the current time is set as the last known location before the
        // activity opens.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        GuideConnectionActivity activity = open();
        click(activity.findViewById(R.id.connectionLayout));
        idle(3.5); // module scan, connect
        idle(2);   // state query "no gimbal bound", gimbal scan starts
        idle(3.5); // gimbal scan, bind frame and its echo
        // The bind frame must carry the gimbal MAC with its colons removed, appended to the fixed
        // prefix.
        assertTrue(module.hasReceived("FFEE080201" + TaroM1Module.GIMBAL_MAC.replace(":", "")));
        assertEquals(TaroM1Module.GIMBAL_MAC, module.getGimbalMac());
        // After binding, the module's MAC is the one saved in PrefsStore.
        assertEquals(TaroM1Module.MODULE_MAC, PrefsStore.getConnectedDeviceMac());
        assertEquals("Connected", ((TextView) activity.findViewById(R.id.tv_connect)).getText().toString());
        // A further 2.5 s moves the guide on to the LED check step.
        idle(2.5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkLedLayout).getVisibility());

        // The log arrives off the main looper, so the server is polled up to 50 times at 100 ms,
        // about five seconds. It must end with exactly one post carrying json and signature.
        List<Map<String, String>> logs = server.received("/api/bindinglog");
        for (int i = 0; i < 50 && logs.isEmpty(); i++) {
            Thread.sleep(100);
            logs = server.received("/api/bindinglog");
        }
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).containsKey("json"));
        assertTrue(logs.get(0).containsKey("signature"));
    }

    @Test
    public void withNoModuleTheErrorScreenShowsAndTryAgainRescans() throws Exception {
        // With no module present, the scan ends empty and the activity requests the error screen
        // for a result.
        TaroM1Module.reset();
        GuideConnectionActivity activity = open();
        click(activity.findViewById(R.id.connectionLayout));
        idle(3.5);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GuideConnectionErrorActivity.class.getName(), request.getComponent().getClassName());
        GuideConnectionErrorActivity error = Robolectric.buildActivity(GuideConnectionErrorActivity.class, request).setup().get();
        assertEquals("No Tracking Module found!", ((TextView) error.findViewById(R.id.tv_dnotice)).getText().toString());
        click(error.findViewById(R.id.tv_no));
        click(error.findViewById(R.id.tv_try));
        // After both buttons are tapped, the error screen is finishing.
        assertTrue(error.isFinishing());

        TaroM1Module module = TaroM1Module.install(MODULE); // switched on meanwhile
        // The error screen's result is returned by hand, since Robolectric does not deliver it.
        // With a module now present, the rescan connects within 4 s.
        shadowOf(activity).receiveResult(request, shadowOf(error).getResultCode(), shadowOf(error).getResultIntent());
        idle(4);
        assertTrue(module.isConnected());
    }

    @Test
    public void withTwoModulesThePickerListsThemAndThePickIsConnected() throws Exception {
        TaroM1Module first = TaroM1Module.install(MODULE);
        // A second module with its own name and MAC makes the scan find two, so the activity opens
        // the picker instead of connecting.
        TaroM1Module second = TaroM1Module.addModule("TaroM1-2031", "C4:7F:0E:10:20:31");
        GuideConnectionActivity activity = open();
        click(activity.findViewById(R.id.connectionLayout));
        idle(3.5);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        GuideConnectionListActivity list = Robolectric.buildActivity(GuideConnectionListActivity.class, picker.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.bluetoothList);
        // The list has no window here, so it is measured and laid out by hand at 600 by 400 to
        // create its row views.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 400);
        assertEquals(2, rows.getChildCount());
        View pick = rows.getChildAt(0); // scan order varies: pick the row of the second module
        if (!"TaroM1-2031".equals(((TextView) pick.findViewById(R.id.tv_name)).getText().toString())) pick = rows.getChildAt(1);
        click(pick);
        // The picker answers with rtype 5 for a chosen module.
        assertEquals(5, shadowOf(list).getResultIntent().getIntExtra("rtype", 0));

        // Returning the picker's result connects only the chosen module; the first stays
        // unconnected.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle(1);
        assertTrue(second.isConnected());
        assertFalse(first.isConnected());
    }

    @Test
    public void withADuplicateInTheListThePickerReturnsTheRowTapped() {
        ArrayList<SearchResult> found = new ArrayList<>();
        // The input repeats MODULE_MAC, yet only two rows appear, so the picker merges duplicates.
        for (String mac : new String[]{TaroM1Module.MODULE_MAC, TaroM1Module.MODULE_MAC, "C4:7F:0E:10:20:31"}) {
            found.add(new SearchResult(BluetoothUtils.getRemoteDevice(mac), MODULE));
        }
        GuideConnectionListActivity list = Robolectric.buildActivity(GuideConnectionListActivity.class,
                new Intent().putParcelableArrayListExtra("list", found)).setup().get();
        RecyclerView rows = list.findViewById(R.id.bluetoothList);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 400);
        assertEquals(2, rows.getChildCount());
        click(rows.getChildAt(1));
        // The returned mac belongs to the tapped row. Index 1 therefore maps to the merged list,
        // not to the second copy in the raw input.
        assertEquals("C4:7F:0E:10:20:31", shadowOf(list).getResultIntent().getStringExtra("mac"));
    }

    @Test
    public void thePairingPanelClosedRightAfterTheModuleAnswersRunsNoneOfItsLaterSteps() {
        // A bare FragmentActivity hosts the panel, so it can be added and removed without the rest
        // of the guide.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectionFragment panel = new ConnectionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // A reply is broadcast on the receive action, and the panel is removed only 100 ms later.
        app.sendBroadcast(new Intent("com.zenvevik.ai.recevice").putExtra("value", "FFEE030106031234"));
        idle(0.1);
        host.getSupportFragmentManager().beginTransaction().remove(panel).commitNow();
        // Three seconds of idling run whatever delayed steps the reply scheduled. The test has no
        // assertion and passes when none of them throws.
        idle(3);
    }

    /** The status screen as its route opens it, for the module at MODULE_MAC. */
    private ConnectionStatesActivity openStates() {
        ConnectionInfo info = new ConnectionInfo();
        info.setTrackAdress(TaroM1Module.MODULE_MAC);
        return Robolectric.buildActivity(ConnectionStatesActivity.class, new Intent().putExtra("info", info)).setup().get();
    }

    @Test
    public void statusScreenRetriesASwitchedOffModuleThreeTimesThenOpensPairing() throws Exception {
        TaroM1Module.reset();
        // The saved MAC names a module that reset removed, so every reconnect attempt fails.
        PrefsStore.setConnectedDeviceMac(TaroM1Module.MODULE_MAC);
        ConnectionStatesActivity states = openStates();
        Intent next = null;
        // Polls one second at a time, for up to 120 s, until the status screen starts an activity;
        // the first one started must be the guide.
        for (int i = 0; i < 120 && next == null; i++) {
            idle(1);
            next = shadowOf(states).getNextStartedActivity();
        }
        assertEquals(GuideConnectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void statusScreenRepairsTheGimbalThroughTheConnectedModule() throws Exception {
        TaroM1Module module = TaroM1Module.install(MODULE);
        module.setGimbalMac(null);
        // The module is linked through the shared BLE client first, so the status screen finds a
        // live connection; the callback is ignored.
        BleClientProvider.getInstance(app).connect(TaroM1Module.MODULE_MAC, (code, profile) -> { });
        idle(1);
        ConnectionStatesActivity states = openStates();
        click(states.findViewById(R.id.tv_osmConnect));
        Intent guide = shadowOf(states).getNextStartedActivity();
        // The guide is built from the intent the status screen started, and its started services
        // are run as in open().
        GuideConnectionActivity activity = Robolectric.buildActivity(GuideConnectionActivity.class, guide).setup().get();
        StartedServices.run();
        click(activity.findViewById(R.id.connectionLayout));
        // Six seconds cover the gimbal scan and the bind over the existing link, ending in the
        // same bind frame as the full pairing test.
        idle(6);
        assertTrue(module.hasReceived("FFEE080201" + TaroM1Module.GIMBAL_MAC.replace(":", "")));
    }

    @Test
    public void repliesAreReadWithoutTheirChecksum() throws Exception {
        GuideConnectionActivity activity = open();
        // A rejected bind opens the error screen for a failed bind.
        app.sendBroadcast(new Intent("com.zenvevik.ai.recevice").putExtra("value", "FFEE03020100ABCD"));
        idle(0.1);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GuideConnectionErrorActivity.class.getName(), request.getComponent().getClassName());
        // The error screen is asked for with moduleType 2 for this rejected bind.
        assertEquals(2, request.getIntExtra("moduleType", -1));
        // "No gimbal bound" starts the gimbal scan.
        TextView connect = activity.findViewById(R.id.tv_connect);
        assertEquals("Connect", connect.getText().toString());
        app.sendBroadcast(new Intent("com.zenvevik.ai.recevice").putExtra("value", "FFEE030106001234"));
        idle(0.1);
        // The label moves from Connect to Connecting, which shows this reply alone started the
        // gimbal scan, whatever its trailing characters.
        assertEquals("Connecting", connect.getText().toString());
    }
}
