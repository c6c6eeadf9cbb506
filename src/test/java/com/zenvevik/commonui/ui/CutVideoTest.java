/*
 * Exercises the manual cutting screens, CutVideoActivity and VideoDealActivity, with real clips.
 * The seek_bar handles are dragged by fractions of its width and next is tapped. The cut that
 * reaches ShareActivity is then measured with ffprobe and looked up in video_record. cutAndShare
 * holds that shared sequence, and the other tests add player behaviour across pause and resume,
 * unreadable or vanished files, and frame extraction at a time given in nanoseconds.
 */
package com.zenvevik.commonui.ui;

import static com.zenvevik.record.ui.GuideListActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvevik.commonui.Clips;
import com.zenvevik.record.edit.CutVideoActivity;
import com.zenvevik.record.edit.VideoDealActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.PooledBitmap;
import unnamed.R;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoFrameExtractor;

@RunWith(RobolectricTestRunner.class)
public class CutVideoTest {

    /** Drags a handle of the trim bar from one fraction of its width to another. */
    private static void drag(View bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Touches run along the vertical middle; x is the fraction times the width, so 1f lands on
        // the right edge.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        // The gesture has increasing event times: the move comes 50 ms after the down, and the up
        // 100 ms after it.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    @Test
    public void manualCutFourToEightSeconds() throws Exception {
        Clips.clearGallery();
        Clips.record(Clips.make("twenty", 20, true));
        PreViewActivity preview = PreViewActivityTest.openNewest();
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        click(preview.findViewById(R.id.editLayout));
        Intent intent = app.getNextStartedActivity();
        assertEquals(CutVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CutVideoActivity> cut = Robolectric.buildActivity(CutVideoActivity.class, intent).setup();
        // Reads the activity's player field by reflection, so the test can watch playback
        // directly.
        MediaPlayer player = ReflectionHelpers.getField(cut.get(), "player");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a phone's player
        cut.pause().stop(); // home button: the video goes quiet, and plays again on return
        assertFalse(player.isPlaying());
        cut.restart().resume();
        assertTrue(player.isPlaying());
        // 0.2 to 0.4 of a 20 s clip is 4 to 8 s, a 4 s cut.
        cutAndShare(cut.get(), 0.2f, 0.4f, 4.0);
        // Back from the share screen without a result: the range plays on, round past its end.
        cut.pause().stop().restart().resume();
        // Five seconds of looper time exceed the 4 s range, so playback has passed the range end
        // at least once.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
    }

    /** A file no player can open: each cutting screen says so and closes. */
    @Test
    public void unreadableClipClosesEachCuttingScreen() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "unreadable.mp4");
        // Plain text bytes under an .mp4 name, so the file exists but holds no video.
        Files.write(clip.toPath(), "not a video".getBytes());
        for (Class<? extends Activity> type : Arrays.asList(CutVideoActivity.class, VideoDealActivity.class)) {
            Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("path", clip.getPath())).setup().get();
            // setup runs the lifecycle from create to resume, so a screen that gives up while
            // opening is already finishing here.
            assertTrue(screen.isFinishing());
            assertEquals(screen.getString(R.string.preview_error), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The clip is gone by the time next is tapped: the cut fails, nothing is recorded or shared, next works again. */
    @Test
    public void failedCutIsNeitherRecordedNorShared() throws Exception {
        Clips.clearGallery();
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (Class<? extends Activity> type : Arrays.asList(CutVideoActivity.class, VideoDealActivity.class)) {
            // The same name is reused on each pass; the earlier file was deleted, and -y would
            // overwrite it anyway.
            File clip = Clips.make("gone", 4, true);
            Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("path", clip.getPath())).setup().get();
            // Removed after the screen has opened it, so only the cut started by next fails.
            assertTrue(clip.delete());
            View next = screen.findViewById(R.id.nextLayout);
            click(next);
            // The test waits for next to be enabled again, which marks the end of the failed cut,
            // before checking that nothing was produced.
            Clips.waitFor(next::isEnabled);
            assertNull(app.getNextStartedActivity());
            // The table was emptied at the start, so any row here would come from a failed cut.
            assertEquals(0, DatabaseUtils.queryNumEntries(VideoDatabaseHelper.getInstance().getReadableDatabase(), "video_record"));
        }
    }

    @Test
    public void videoDealScreenTrimsTwoToFiveSecondsOfASixSecondClip() throws Exception {
        File clip = Clips.make("six", 6, true);
        VideoDealActivity deal = Robolectric.buildActivity(VideoDealActivity.class,
                new Intent().putExtra(VideoDealActivity.PATH, clip.getPath())).setup().get();
        // 2/6 to 5/6 of a 6 s clip is 2 to 5 s, expected to last 3 s.
        cutAndShare(deal, 2 / 6f, 5 / 6f, 3.0);
    }

    @Test
    public void thumbnailAtThreeSecondsGivenInNanoseconds() throws Exception {
        VideoFrameExtractor extractor = new VideoFrameExtractor();
        assertTrue(extractor.setDataSource(Clips.make("thumbs", 6, false).getPath()));
        List<PooledBitmap> frames = new ArrayList<>();
        // 3 s is passed as 3,000,000,000 ns; the callback may run later, hence the wait.
        extractor.extractFrame((frame, time) -> frames.add(frame), TimeUnit.SECONDS.toNanos(3));
        Clips.waitFor(() -> !frames.isEmpty());
        assertNotNull(frames.get(0));
    }

    /** Drags the screen's handles to from and to (fractions of the bar), taps next; the shared clip and its row (type 1) last seconds. */
    private static void cutAndShare(Activity screen, float from, float to, double seconds) throws Exception {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        View bar = screen.findViewById(R.id.seek_bar);
        // The begin handle starts at the left edge and the end handle at the right, so the drags
        // start from 0 and from 1.
        drag(bar, 0f, from);
        drag(bar, 1f, to);
        // The duration label must already show the range length, within 0.05 s.
        assertEquals(seconds, Double.parseDouble(((TextView) screen.findViewById(R.id.dirationTxt)).getText().toString()), 0.05);
        click(screen.findViewById(R.id.nextLayout));
        Clips.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent share = app.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra("path"));
        assertEquals(seconds, Double.parseDouble(Clips.probe(out, "format=duration")), 0.3);
        try (Cursor row = VideoDatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "select video_type, video_time from video_record where path = ?", new String[]{out.getPath()})) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
            // video_time is in milliseconds: a 4.0 s cut must store 4000, plus or minus 300.
            assertEquals(seconds * 1000, row.getInt(1), 300);
        }
    }
}
