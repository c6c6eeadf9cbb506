package ai.taro.action.sequence.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevik.stubs.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import unnamed.Api;
import unnamed.R;
import unnamed.VideoDatabaseHelper;

/** The action-sequence recorder with the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SequenceRecordActivityTest {
    /**
     * Stands in for RxJava's computation and single schedulers. Its time moves only when a test
     * calls advanceTimeBy or triggerActions.
     */
    private final TestScheduler clock = new TestScheduler();
    private Application app;
    private SequenceRecordActivity recorder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Api.getInstance().setBaseUrl("http://127.0.0.1:9");
        // The countdown's one-second steps run on a clock the test moves.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setSingleSchedulerHandler(s -> clock);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        CameraStandIn.install();
        recorder = Robolectric.buildActivity(SequenceRecordActivity.class).setup().get();
        // Gives the camera thread and the main looper 100 ms to open the camera before any test
        // presses a button.
        runFor(100);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void timerCyclesAndCountsDownBeforeRecording() {
        ImageView timer = recorder.findViewById(R.id.btn_timer);
        // Four presses walk the whole cycle: 3 s, then 10 s, then the plain delay icon, then back
        // to 3 s.
        int[] icons = new int[4];
        for (int i = 0; i < 4; i++) {
            timer.performClick();
            icons[i] = shadowOf(timer.getDrawable()).getCreatedFromResId();
        }
        assertEquals(R.drawable.quantum_ic_timer_3_white_24, icons[0]);
        assertEquals(R.drawable.quantum_ic_timer_10_white_24, icons[1]);
        assertEquals(R.mipmap.ic_record_delay, icons[2]);
        assertEquals(R.drawable.quantum_ic_timer_3_white_24, icons[3]);

        // 3 s: 3, 2, 1, then recording.
        assertEquals("[3, 2, 1]", countdown(3).toString());
        assertTrue(recording());

        // A fresh activity starts again at the first timer state, so two presses select 10 s.
        recorder = Robolectric.buildActivity(SequenceRecordActivity.class).setup().get();
        timer = recorder.findViewById(R.id.btn_timer);
        timer.performClick();
        timer.performClick();
        assertEquals("[10, 9, 8, 7, 6, 5, 4, 3, 2, 1]", countdown(10).toString());

        // A press during the countdown stops it, and nothing is recorded.
        recorder = Robolectric.buildActivity(SequenceRecordActivity.class).setup().get();
        recorder.findViewById(R.id.btn_timer).performClick();
        // Starts a 3 s countdown. After one tick, the second press has to cancel it.
        recorder.findViewById(R.id.btn_shutter).performClick();
        tick();
        recorder.findViewById(R.id.btn_shutter).performClick();
        // Moves well past the countdown's end. Recording stays off only if the second press
        // stopped the remaining steps.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        runFor(100);
        assertFalse(recording());

        // Back (which finishes the screen) during the countdown: nothing is recorded after it.
        recorder = Robolectric.buildActivity(SequenceRecordActivity.class).setup().get();
        recorder.findViewById(R.id.btn_timer).performClick();
        recorder.findViewById(R.id.btn_shutter).performClick();
        tick();
        // finish() stands in for Back. The clock advance after it checks that the countdown's
        // remaining steps do nothing once the screen is finishing.
        recorder.finish();
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        runFor(100);
        assertFalse(recording());
    }

    @Test
    public void theFrontCameraRecordsWithItsOrientationHint() throws Exception {
        // Fields are read by name through reflection, so renaming them in the fragment breaks
        // these tests.
        Object camera = ReflectionHelpers.getField(recorder, "cameraFragment");
        selfie(camera);
        startRecording();
        // The front sensor is mounted at 270 degrees and the phone is upright.
        CameraStandIn standIn = Shadow.extract(ReflectionHelpers.getField(camera, "mediaRecorder"));
        assertEquals(270, standIn.getOrientationHint());
    }

    @Test
    public void aCameraThatCannotBeSetUpLetsTheOtherOpenAgain() throws Exception {
        // A front camera that reports no minimum focus distance.
        CameraCharacteristics front = app.getSystemService(CameraManager.class).getCameraCharacteristics("1");
        ((ShadowCameraCharacteristics) Shadow.extract(front)).set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, null);
        Object camera = ReflectionHelpers.getField(recorder, "cameraFragment");
        selfie(camera);
        // One free permit on the open/close lock shows that the failed setup gave the lock back.
        // Without it, the switch back below could not open the back camera.
        assertEquals(1, ((Semaphore) ReflectionHelpers.getField(camera, "cameraOpenCloseLock")).availablePermits());
        // Back to the back camera, which records.
        selfie(camera);
        startRecording();
        assertTrue(recording());
    }

    @Test
    public void theIsoDialTurnedWhileTheRecordingIsSetUp() throws Exception {
        Object camera = ReflectionHelpers.getField(recorder, "cameraFragment");
        // The camera thread is held, so the recording's capture session is not configured yet.
        CountDownLatch hold = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getField(camera, "backgroundHandler")).post(() -> {
            try {
                // Blocks the camera thread until the test has turned the ISO dial, so the dial
                // change arrives before the recording's session exists.
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The dial turn runs right after the shutter press and then frees the camera thread.
        // Recording must still start.
        startRecording(() -> {
            ((SequenceVideoCaptureFragment) camera).onScaleChanged(0, 400f);
            hold.countDown();
        });
        assertTrue(recording());
    }

    @Test
    public void recordingShorterThanThreeSecondsIsNotStoppedThenOpensTheEditor() throws Exception {
        View shutter = recorder.findViewById(R.id.btn_shutter);
        startRecording();
        // 2000 ms of looper time is under the 3 s minimum, so the next press must be ignored.
        runFor(2000);
        // 2 s in: the press is ignored.
        shutter.performClick();
        assertTrue(recording());
        // Nothing has started: the editor only opens once recording stops.
        assertNull(shadowOf(app).getNextStartedActivity());

        // This brings the total to 3.5 s, past the minimum, so this press stops the recording.
        runFor(1500);
        shutter.performClick();
        assertFalse(recording());
        assertEditorOpenedWithTheRecording(3.5);
    }

    @Test
    public void recordingStopsItselfAfterSixteenSeconds() throws Exception {
        startRecording();
        // 15 s in, still under the 16 s limit.
        runFor(15000);
        assertTrue(recording());
        // At 16.5 s the recorder has stopped itself, and the clip should probe at about 16 s.
        runFor(1500);
        assertFalse(recording());
        assertEditorOpenedWithTheRecording(16);
    }

    /**
     * The length comes from probing the written file rather than from the recorder's timer, and
     * 0.5 s of drift is allowed. The row lookup by path shows the clip was stored as well as
     * written.
     */
    private void assertEditorOpenedWithTheRecording(double seconds) throws Exception {
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
        File video = new File(editor.getStringExtra("video_path"));
        assertTrue(video.exists());
        assertEquals(seconds, Double.parseDouble(com.zenvevik.commonui.Clips.probe(video, "format=duration")), 0.5);
        try (Cursor c = VideoDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT video_type FROM video_record WHERE path = ?", new String[]{video.getPath()})) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(0));
        }
    }

    /**
     * Presses the shutter, then holds the clock (frames wait for it) until the camera thread has
     * configured the session, and runs the main thread until the recorder started, so the clip's
     * length is the clock's.
     */
    private void startRecording() throws InterruptedException {
        startRecording(() -> { });
    }

    /** The same, with what the user does right after the press. */
    private void startRecording(Runnable then) throws InterruptedException {
        recorder.findViewById(R.id.btn_shutter).performClick();
        then.run();
        Object camera = ReflectionHelpers.getField(recorder, "cameraFragment");
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // Pausing the choreographer holds frames, so no animation moves the clock while the camera
        // thread works. The loop gives it up to 5000 rounds of 2 ms real sleep to set
        // captureSession.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 5000 && ReflectionHelpers.getField(camera, "captureSession") == null; i++) {
            main.idle();
            Thread.sleep(2);
        }
        ShadowChoreographer.setPaused(false);
        // Then runs the main thread in 15 ms steps, at most 500 times, until the fragment's
        // recording flag is true. The clip's clock time counts from there.
        for (int i = 0; i < 500 && !(Boolean) ReflectionHelpers.getField(camera, "recording"); i++) runFor(15);
    }

    /** Presses the selfie button (its 2 s throttle over) and gives the other camera time to open. */
    private void selfie(Object camera) {
        // Moving the Rx clock 3 s clears the button's 2 s throttle from any earlier press.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        recorder.findViewById(R.id.btn_selfie).performClick();
        // Waits up to 100 rounds of 20 ms for a capture session. A camera that cannot be set up
        // never gets one, and the loop just runs out.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(camera, "captureSession") == null; i++) runFor(20);
    }

    /** The shutter shows its recording animation. */
    private boolean recording() {
        ImageView shutter = recorder.findViewById(R.id.btn_shutter);
        // Compares the resource the drawable was created from, so any other shutter image counts
        // as not recording.
        return shadowOf(shutter.getDrawable()).getCreatedFromResId() == R.drawable.anim_shutter;
    }

    /**
     * Runs the main thread for ms of its clock, one task at a time: a running animation draws a
     * frame per task, each 15 ms later, so idling the looper would run it to its end at once. The
     * camera's own thread posts in between.
     */
    private static void runFor(long ms) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            // Pending work runs before time moves, so every task already due is run first.
            if (!main.isIdle()) {
                main.runOneTask();
                continue;
            }
            try {
                // A short real sleep lets the camera's own thread post to the main looper before
                // time advances.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Idleness is checked again so that work posted during the sleep runs first. The step
            // is at most one 15 ms frame and never passes end: with 7 ms left, it advances 7.
            if (main.isIdle()) ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(15, end - SystemClock.uptimeMillis())));
        }
    }

    /**
     * Presses the shutter with a timer already chosen and collects the label's text over seconds +
     * 1 ticks, so the last step and the switch to recording both run. A text unchanged from the
     * previous tick is listed once, so a 3 s timer gives [3, 2, 1].
     */
    private List<String> countdown(int seconds) {
        List<String> shown = new ArrayList<>();
        recorder.findViewById(R.id.btn_shutter).performClick();
        TextView label = recorder.findViewById(R.id.tv_countdown);
        for (int i = 0; i <= seconds; i++) {
            tick();
            if (label.getVisibility() == View.VISIBLE && !label.getText().toString().equals(last(shown))) {
                shown.add(label.getText().toString());
            }
        }
        return shown;
    }

    private void tick() {
        // Runs the Rx actions already due, moves the Rx clock 1 s, then gives the main thread 1 s
        // of looper time to show the result.
        clock.triggerActions();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        runFor(1000);
    }

    private static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
