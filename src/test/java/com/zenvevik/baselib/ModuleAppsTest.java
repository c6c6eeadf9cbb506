/*
 * Runs under each module's Application in turn, chosen by @Config. Each run checks that the
 * Application is the running app, that it registers itself with BaseApp, that it builds the app
 * component, and that it can start the home screen. Both tests share startsTheLauncher, and
 * Home.close in @After cancels the home screen's timer.
 */
package com.zenvevik.baselib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ai.taro.action.sequence.SequenceApp;

import com.zenvevik.ai.R;
import com.zenvevik.ai.ui.Home;
import com.zenvevik.ai.ui.MainActivity;
import com.zenvevik.record.RecordApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.Api;

/** The record and sequence modules' Applications start the app as App does. */
@RunWith(RobolectricTestRunner.class)
public class ModuleAppsTest {

    @After
    public void closeHome() {
        Home.close();
    }

    @Test
    @Config(application = RecordApp.class)
    public void recordAppStartsTheApp() {
        startsTheLauncher(RecordApp.class);
    }

    @Test
    @Config(application = SequenceApp.class)
    public void sequenceAppStartsTheApp() {
        startsTheLauncher(SequenceApp.class);
    }

    private static void startsTheLauncher(Class<? extends BaseApp> type) {
        assertTrue(type.isInstance(RuntimeEnvironment.getApplication()));
        // Same object, not just the same type: BaseApp.getInstance must return the running
        // Application.
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getInstance());
        assertNotNull(BaseApp.getInstance().getAppComponent());
        // Set after the checks, so the home screen's requests go to a loopback address.
        Api.getInstance().setBaseUrl("http://127.0.0.1:9");
        MainActivity activity = Home.start();
        assertNotNull(activity.findViewById(R.id.video_view));
    }
}
