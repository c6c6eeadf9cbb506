/*
 * Drives the home screen's special entry from its first use to a later one. The test starts the
 * home screen through Home and clicks the entry. It then reads the intents started on the
 * application through next(), which skips implicit ones, and builds the intro screen from the
 * intent it finds so that screen's buttons can be pressed. Closing the intro has to record that it
 * was seen, because the last click, on the same home instance, is expected to go straight to the
 * recorder.
 */
package ai.taro.action.sequence.video;

import static com.zenvevik.record.ui.GuideListActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.zenvevik.ai.ui.Home;
import com.zenvevik.ai.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.Api;
import unnamed.R;

/** The home screen's special entry: the intro video the first time, the recorder after that. */
@RunWith(RobolectricTestRunner.class)
public class SequencePropagandaActivityTest {

    /**
     * Cancels the timers of every home screen started through Home, so nothing they post reaches
     * the next test.
     */
    @After
    public void closeHome() {
        Home.close();
    }

    @Test
    public void specialEntryShowsTheIntroOnceThenTheRecorder() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the API at a loopback address, so any request the screens make stays on this
        // machine.
        Api.getInstance().setBaseUrl("http://127.0.0.1:9");
        // All five permissions are granted up front. MainActivityTest shows that without them the
        // entry opens the permission gate instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity home = Home.start();
        click(home.findViewById(R.id.iv_special));
        Intent intro = next(app);
        assertEquals(SequencePropagandaActivity.class.getName(), intro.getComponent().getClassName());

        // Built from the intent that was actually started, so the screen gets the same extras as
        // when home opens it.
        SequencePropagandaActivity screen = Robolectric.buildActivity(SequencePropagandaActivity.class, intro).setup().get();
        // The shop link opens in the browser.
        screen.findViewById(R.id.tv_buy).performClick();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://store.example/shop.html", shop.getDataString());
        // Runs whatever the shop click posted before the close button is pressed.
        ShadowLooper.idleMainLooper();
        // Closing reports how long the video was watched and goes on to the recorder.
        screen.findViewById(R.id.iv_close).performClick();
        assertEquals(SequenceRecordActivity.class.getName(), next(app).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        boolean reported = false;
        // The analytics line must name the event and carry a duration of 0, since the test never
        // moves the clock while the intro is open.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent")) {
            // The |= keeps the flag true once any line has matched.
            reported |= item.msg.contains("宣传视频") && item.msg.contains("{duration=0}");
        }
        assertTrue(reported);

        // From now on the entry opens the recorder.
        home.findViewById(R.id.iv_special).performClick();
        assertEquals(SequenceRecordActivity.class.getName(), next(app).getComponent().getClassName());
    }

    /**
     * Runs pending main-thread work, then returns the next started intent that names a component.
     * Implicit intents such as the browser's ACTION_VIEW are dropped, and null is returned when
     * none is left.
     */
    private static Intent next(Application app) {
        ShadowLooper.idleMainLooper();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
