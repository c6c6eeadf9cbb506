/*
 * Base class for the record screen tests. It starts one app server per test class on a temporary
 * release folder. Before each test it resets the static state that outlives a test, sets up
 * database, Bluetooth, event bus, permissions, camera and download service, and points the Rx
 * computation and new-thread schedulers at a TestScheduler. Tests then move time only through run,
 * which steps the main looper and that scheduler together in 50 ms slices, or through runUntil
 * when real network time is needed. openRecordScreen, started, tap and dialogView are the shared
 * ways to reach screens and the views in their fragments.
 */
package com.zenvevik.record.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.litesuits.orm.db.DataBaseConfig;
import com.zenvevik.ai.ui.Home;
import com.zenvevik.ai.ui.MainActivity;
import com.zenvevik.stubs.AppServer;
import com.zenvevik.stubs.CameraStandIn;
import com.zenvevik.stubs.DownloadServiceHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.PublishSubject;
import unnamed.BleClientProvider;
import unnamed.DbManager;
import unnamed.FileUtil;
import unnamed.R;
import unnamed.RxBus;

/**
 * What the record-screen tests share, as their base: the app server, the host set up as the start
 * does, a clock, the way in.
 */
public abstract class RecordHost {
    /**
     * Shared by every test in a class. The subclasses clear its release folder themselves or
     * delete what they wrote.
     */
    static AppServer server;
    /**
     * A new scheduler for each test. setUpHost routes the computation and new-thread schedulers to
     * it, and close restores them.
     */
    final TestScheduler rx = new TestScheduler();
    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(Files.createTempDirectory("releases").toFile());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Stand-ins, permissions, and Rx timers on a test clock. BleClientProvider and DbManager keep
     * the first test's context in static fields; ButterKnife's click debouncing stays off if a
     * test ends right after a click; the event bus keeps earlier tests' screens as subscribers.
     */
    @Before
    public void setUpHost() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Clearing the instance makes the provider build itself again with this test's
        // application.
        ReflectionHelpers.setStaticField(BleClientProvider.class, "instance", null);
        DataBaseConfig config = new DataBaseConfig(app);
        config.dbName = "taro.db";
        config.dbVersion = 4;
        ReflectionHelpers.setStaticField(DbManager.class, "config", config);
        // With liteOrm cleared, DbManager opens the database again using the config set just
        // above.
        ReflectionHelpers.setStaticField(DbManager.class, "liteOrm", null);
        // A fresh serialized subject drops every subscriber left by earlier tests.
        ReflectionHelpers.setField(RxBus.getInstance(), "subject", PublishSubject.create().toSerialized());
        // The handler ignores the scheduler it is given and always returns the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> rx);
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> rx);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraStandIn.install();
        DownloadServiceHost.install();
        // Robolectric's external storage outlives a test: no downloads from an earlier one.
        for (File file : FileUtil.getDirectory("taroUpgrade").listFiles()) file.delete();
    }

    @After
    public void close() {
        // The home screen is closed while the test clock is still installed, and only then are the
        // Rx scheduler hooks reset.
        Home.close();
        RxJavaPlugins.reset();
    }

    /** Runs the main looper and the Rx timers together for ms milliseconds. */
    void run(long ms) {
        // Time moves in whole 50 ms steps, so run(100) makes two steps and run(120) makes three,
        // covering 150 ms.
        for (long t = 0; t < ms; t += 50) {
            // Each step first runs the looper tasks due within 50 ms, then the Rx timers for the
            // same span.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            rx.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            // A final idle runs what the Rx callbacks posted to the main thread during this step.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the clocks, letting real time pass too (HTTP and downloads), until done or 20 s. */
    void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each of 100 ms of real time and 100 ms of test time, which makes 20
        // s. The method returns without failing when time runs out, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            run(100);
        }
    }

    /** Home screen, video entry (permissions granted), then the record screen it asks for. */
    RecordActivity openRecordScreen() {
        MainActivity main = Home.start();
        // The home screen only records the start intent, so the record screen is built from that
        // intent here.
        main.findViewById(R.id.iv_video).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        // Lets the startup timers and posts of the new screen run before the test acts.
        run(200);
        return activity;
    }

    /** The activity the app started last, created and shown. */
    <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run(200);
        return activity;
    }

    void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Every tap is followed by 100 ms of test time, so the handlers of the click have run by
        // the time tap returns.
        run(100);
    }

    /** The view id in the dialog fragment shown last, or null. */
    static View dialogView(FragmentActivity activity, int id) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Searches from the last fragment backwards. The first added fragment with a view that
        // holds the id wins, whether or not it is a dialog.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            View root = fragments.get(i).getView();
            if (fragments.get(i).isAdded() && root != null && root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }
}
