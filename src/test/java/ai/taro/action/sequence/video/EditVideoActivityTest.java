/*
 * Drives EditVideoActivity under Robolectric through its steps: the preview with its action-frame
 * overlay, trimming, key-frame selection, mask editing, and done, which encodes a clip and starts
 * ShareActivity. Each test opens the editor on a clip that CameraStandIn writes into the app's
 * root directory. It waits until the thumbnail strip is full and the play button shows, then acts
 * through synthetic touches and clicks. Results are checked on the views, on the overlay's
 * ActionFrame list, on the encoded file as probed through Clips, and on the video_record row.
 * Frames, playback and encoding finish asynchronously, so each step is awaited with waitFor.
 */
package ai.taro.action.sequence.video;

import static com.zenvevik.commonui.Clips.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.taro.action.sequence.widgets.ActionFramesOverlay;
import ai.taro.action.sequence.widgets.PullSwitchLayout;
import ai.taro.action.sequence.widgets.PullSwitchView;
import ai.taro.action.sequence.widgets.ThumbnailBackground;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.zenvevik.baselib.widget.TipDialog;
import com.zenvevik.commonui.Clips;
import com.zenvevik.stubs.CameraStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionFrame;
import unnamed.Api;
import unnamed.MusicFileHelper;
import unnamed.R;
import unnamed.TaroConstants;
import unnamed.VideoDatabaseHelper;

/** The action-sequence editor, opened as the recorder opens it: with the recording's path. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    /**
     * Used to build the editor's intents and to read the activities that were started.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Points the API at a local port, so no request leaves the machine.
        Api.getInstance().setBaseUrl("http://127.0.0.1:9");
        // The home screen unpacks the bundled music on start; the editor lists it.
        MusicFileHelper.initPaths(app);
        // Blocks until the four tracks are unpacked; the music test picks the second of them.
        waitFor(() -> MusicFileHelper.listMusicFiles().size() == 4);
    }

    @Test
    public void showsTheFramesAndKeepsAtMostTenKeyFrames() {
        // A 10-second clip at 4 action frames a second gives 40 frames.
        EditVideoActivity editor = open(clip("ten.mp4", 10));
        ActionFramesOverlay overlay = editor.findViewById(R.id.videoOverlay);
        // 4 action frames a second, in time order, drawn over the video.
        assertEquals(40, overlay.getActionFrames().size());
        // Frames are 250000 µs apart, so frame 10 is at 10 * 250000 = 2500000.
        assertEquals(2500000L, overlay.getActionFrames().get(10).getTimestamp());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        toKeyFrames(editor);
        // Step 2: every 4th frame keeps a switch; the others are left out.
        PullSwitchLayout switches = editor.findViewById(R.id.pullSwitchs);
        // 40 frames with every 4th kept gives 10 switches.
        assertEquals(10, switches.getChildCount());
        List<Long> kept = new ArrayList<>();
        for (ActionFrame frame : overlay.getActionFrames()) {
            // Dividing a µs timestamp by 250000 gives the frame index; for example, 1000000 /
            // 250000 = 4.
            if (!frame.isSkipped()) kept.add(frame.getTimestamp() / 250000);
        }
        assertEquals("[0, 4, 8, 12, 16, 20, 24, 28, 32, 36]", kept.toString());
        // Pulled down, a switch leaves its frame out; a tap on its ring takes the frame back.
        ActionFrame first = overlay.getActionFrames().get(0);
        PullSwitchView pull = (PullSwitchView) switches.getChildAt(0);
        // Touched at the centre x so the touch lands on the switch, then moved 60 px down.
        gesture(pull, pull.getWidth() / 2f, 30, 90);
        assertTrue(first.isSkipped());
        // Down and up at the same y = 5 with no move is a tap at the switch's top.
        gesture(pull, pull.getWidth() / 2f, 5, 5);
        assertFalse(first.isSkipped());

        // A 4-second clip: it plays to its end, then every 2nd of its 16 frames keeps a switch.
        EditVideoActivity four = open(clip("four.mp4", 4));
        // Play hides the button at once. The button shows again only when playback reaches the
        // end, which waitFor awaits.
        four.findViewById(R.id.iv_play).performClick();
        assertEquals(View.GONE, four.findViewById(R.id.iv_play).getVisibility());
        waitFor(() -> four.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        editor = four;
        toKeyFrames(editor);
        // This fits the at-most-ten rule. For 16 frames, keeping every frame would give 16
        // switches and every 2nd gives 8; for 40 frames, every 4th gives exactly 10.
        assertEquals(8, ((PullSwitchLayout) editor.findViewById(R.id.pullSwitchs)).getChildCount());
    }

    @Test
    public void keyFrameOpensTheMaskEditorAndSavingMarksItMasked() {
        EditVideoActivity editor = open(clip("four.mp4", 4));
        toKeyFrames(editor);
        ActionFramesOverlay overlay = editor.findViewById(R.id.videoOverlay);
        // A tap at the overlay's centre selects a frame and opens the mask editor fragment.
        touch(overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.frag_edit_mask) != null);
        ActionFrame frame = overlay.getSelectedFrame();
        // The top visible frame: the last key frame (14 of 0..15).
        assertEquals(3500000L, frame.getTimestamp());

        View mask = editor.findViewById(R.id.fl_content);
        // The brush button arms drawing; the drawing surface is the first child of fl_content.
        editor.findViewById(R.id.iv_bruash).performClick();
        View doodle = ((android.view.ViewGroup) mask).getChildAt(0);
        touch(doodle, doodle.getWidth() / 3f, doodle.getHeight() / 3f);
        // After one stroke the undo icon switches to ic_undo, a sign the stroke was recorded.
        assertEquals(R.mipmap.ic_undo, shadowOf(((ImageView) editor.findViewById(R.id.iv_undo)).getDrawable()).getCreatedFromResId());
        // Saving removes the fragment, marks the frame masked and brings back the play button.
        editor.findViewById(R.id.iv_save).performClick();
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.frag_edit_mask) == null);
        assertTrue(frame.getMasked());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void doneWritesTheTrimmedClipWithMusicAndOpensShare() throws Exception {
        EditVideoActivity editor = open(clip("four.mp4", 4));
        View seekBar = trimBar(editor);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Trim: the start handle dragged to a quarter of the video (1 s).
        drag(seekBar, 0, seekBar.getWidth() / 4f);
        // The recording's own sound off; music: the second of the four tracks, which plays.
        List<MediaPlayer> players = new ArrayList<>();
        // Registered before the music clicks, so every MediaPlayer created from here on is
        // captured. EMULATE makes a call made in the wrong state report an error instead of
        // throwing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        editor.findViewById(R.id.iv_voice).performClick();
        editor.findViewById(R.id.iv_music).performClick();
        editor.findViewById(R.id.musicLayout2).performClick();
        // The player created last belongs to the chosen track.
        assertTrue(players.get(players.size() - 1).isPlaying());
        // Only the chosen track's cover shows the clicked icon.
        assertEquals(R.mipmap.icon_music_cover_click, shadowOf(((ImageView) editor.findViewById(R.id.iv_icon2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_music_cover_unclick, shadowOf(((ImageView) editor.findViewById(R.id.iv_icon1)).getDrawable()).getCreatedFromResId());

        toKeyFrames(editor);
        // From the key-frame step, done encodes the clip and opens ShareActivity with the clip's
        // path.
        editor.findViewById(R.id.btn_done).performClick();
        Intent share = waitForShare();
        String path = share.getStringExtra("path");
        File out = new File(path);
        assertTrue(out.exists());
        // The clip from 1 s to 4 s at the recording's size, its only sound the chosen track.
        assertEquals(3.0, Double.parseDouble(Clips.probe(out, "format=duration")), 0.3);
        // The recording's size, 320x180, printed one value per line.
        assertEquals("320\n180", Clips.probe(out, "stream=width,height"));
        assertTrue(Clips.probe(out, "stream=codec_type").contains("audio"));
        // The video_record row stored for this path has video_type 1.
        assertEquals(1, videoType(path));
        assertNotNull(share.getStringExtra("shareUri"));
    }

    @Test
    public void theTrimKeepsTwoSecondsAtLeast() throws Exception {
        EditVideoActivity editor = open(clip("eight.mp4", 8));
        View seekBar = trimBar(editor);
        // The end handle dragged onto the start handle.
        drag(seekBar, seekBar.getWidth() - 1, 0);
        toKeyFrames(editor);
        editor.findViewById(R.id.btn_done).performClick();
        // The 8-second clip comes out at the 2-second minimum.
        assertEquals(2.0, sharedSeconds(), 0.3);
    }

    @Test
    public void aCancelledTrimSharesTheWholeClip() throws Exception {
        EditVideoActivity editor = open(clip("six.mp4", 6));
        View seekBar = trimBar(editor);
        drag(seekBar, 0, seekBar.getWidth() / 2f);
        // Back during the trim step raises a TipDialog, and its button cancels the trim.
        editor.onBackPressed();
        // Idles so the dialog fragment is added before the fragments are searched.
        ShadowLooper.idleMainLooper();
        for (Fragment dialog : editor.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof TipDialog) dialog.getView().findViewById(R.id.tv_button).performClick();
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_share).getVisibility());
        // The preview shows the frames of the whole video again.
        ActionFramesOverlay overlay = editor.findViewById(R.id.videoOverlay);
        // Counts drawBitmap calls made with no Paint. Matching the frame count means every frame
        // of the whole video is drawn again.
        assertEquals(overlay.getActionFrames().size(), framesDrawn(overlay));
        editor.findViewById(R.id.btn_share).performClick();
        // The untrimmed 6-second clip.
        assertEquals(6.0, sharedSeconds(), 0.3);
    }

    @Test
    public void everyKeyFrameOfATrimmedClipLiesOnTheBar() {
        EditVideoActivity editor = open(clip("ten.mp4", 10));
        View seekBar = trimBar(editor);
        // Moves the start handle to 60% of a 10-second clip, so the range kept is about 6 s to 10
        // s.
        drag(seekBar, 0, seekBar.getWidth() * 0.6f);
        toKeyFrames(editor);
        PullSwitchLayout switches = editor.findViewById(R.id.pullSwitchs);
        assertTrue(switches.getChildCount() > 0);
        for (int i = 0; i < switches.getChildCount(); i++) {
            // Each switch's centre has to fall within the layout's width, so no kept frame sits
            // off the bar.
            int center = (switches.getChildAt(i).getLeft() + switches.getChildAt(i).getRight()) / 2;
            assertTrue(center >= 0 && center <= switches.getWidth());
        }
    }

    /**
     * On a 4-second clip at ratio 0, the window covers 0 to 2 s at half speed, so those 2 s take 4
     * and the clip lasts 2 + 4 = 6 s. At ratio 1 the window starts at 0.8 * 4 = 3.2 s and is cut
     * at 4 s, so 0.8 s takes 1.6 s and the clip lasts 3.2 + 1.6 = 4.8 s.
     */
    @Test
    public void slowMotionPlaysTwoSecondsOfTheClipAtHalfSpeedUpToTheVideoEnd() throws Exception {
        // The window at the clip start: 2 s played in 4, so 4 s become 6.
        assertEquals(6.0, encodedWithSlowMotionAt(0f), 0.3);
        // The window as far right as it goes starts at 0.8 of the clip and is cut at the video end.
        assertEquals(4.8, encodedWithSlowMotionAt(1f), 0.3);
    }

    /**
     * Places the slow-motion window by tapping its bar at ratio * width, then encodes and returns
     * the length of the shared clip.
     */
    private double encodedWithSlowMotionAt(float ratio) throws Exception {
        EditVideoActivity editor = open(clip("four.mp4", 4));
        toKeyFrames(editor);
        View slowMotion = editor.findViewById(R.id.slow_motion_view);
        touch(slowMotion, ratio * slowMotion.getWidth(), slowMotion.getHeight() / 2f);
        editor.findViewById(R.id.btn_done).performClick();
        return sharedSeconds();
    }

    /** The length of the clip handed to the share screen. */
    private double sharedSeconds() throws Exception {
        // waitForShare uses up the started activities, so call it once per share you expect.
        return Double.parseDouble(Clips.probe(new File(waitForShare().getStringExtra("path")), "format=duration"));
    }

    /** Edit: the trim step, its seek bar laid out. */
    private static View trimBar(EditVideoActivity editor) {
        editor.findViewById(R.id.btn_edit).performClick();
        View seekBar = editor.findViewById(R.id.seek_bar);
        // The bar has a width only after layout; a drag before then would land on a zero-width
        // view.
        waitFor(() -> seekBar.getWidth() > 0);
        return seekBar;
    }

    /** Edit, then done: the key-frame step, once its thumbnails are in. */
    private static void toKeyFrames(EditVideoActivity editor) {
        // Opens the edit step only when the trim bar is not already showing, so this works both
        // from the preview and from the trim step.
        if (editor.findViewById(R.id.seek_bar).getVisibility() != View.VISIBLE) {
            editor.findViewById(R.id.btn_edit).performClick();
        }
        editor.findViewById(R.id.btn_done).performClick();
        // Waits for btn_done to be visible again, the sign that the key-frame step is ready.
        waitFor(() -> editor.findViewById(R.id.btn_done).getVisibility() == View.VISIBLE);
    }

    private Intent waitForShare() {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent from the queue, so activities other than
            // ShareActivity are dropped while waiting.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Matched on the class name's suffix.
            if (next != null && next.getComponent().getClassName().endsWith(".ShareActivity")) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    /** A finger put down and lifted at (x, y) of the view. */
    private static void touch(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, with metaState 0.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger put down at (x, fromY), moved to (x, toY) and lifted there. */
    private static void gesture(View view, float x, float fromY, float toY) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        // There is a single MOVE, so the view sees the finger jump straight to toY.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** How many frame images the overlay draws. */
    private static int framesDrawn(View overlay) {
        int[] drawn = {0};
        // Math.max(1, ...) keeps each size at least 1, since createBitmap rejects a zero size.
        overlay.draw(new Canvas(Bitmap.createBitmap(Math.max(1, overlay.getWidth()), Math.max(1, overlay.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                // Only bitmaps drawn with a null Paint through this overload are counted.
                if (paint == null) drawn[0]++;
            }
        });
        return drawn[0];
    }

    private static void drag(View view, float fromX, float toX) {
        long now = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
        // There are no MOVE events: the view sees a down at fromX and an up at toX, so only where
        // the finger is lifted moves the handle.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static File clip(String name, int seconds) {
        // An existing file is reused across tests; otherwise a clip of the given length in seconds
        // is written.
        File file = new File(TaroConstants.taroRootDir, name);
        if (!file.exists()) CameraStandIn.writeClip(file, seconds);
        return file;
    }

    private EditVideoActivity open(File clip) {
        // The same video_path extra that the recorder passes.
        Intent intent = new Intent(app, EditVideoActivity.class).putExtra("video_path", clip.getPath());
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        ThumbnailBackground strip = editor.findViewById(R.id.thumbnailBg);
        // Waits until every thumbnail slot is filled and the play button shows, so each test
        // starts from a ready preview.
        waitFor(() -> strip.getFrameNumber() > 0 && strip.getThumbnails().size() == strip.getFrameNumber()
                && editor.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        return editor;
    }

    private static int videoType(String path) {
        // Looks the row up by exact path; the assertion on moveToFirst fails when no row exists.
        try (Cursor c = VideoDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT video_type FROM video_record WHERE path = ?", new String[]{path})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }
}
