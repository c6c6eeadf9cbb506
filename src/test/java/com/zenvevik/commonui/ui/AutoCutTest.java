/*
 * Covers the automatic cut end to end. A recorded clip with synthetic motion rows is auto-cut from
 * the preview screen, and the segment cuts are read back from the FfmpegMediaMuxer stub. The
 * result then goes through the music screen to the share screen, with real files checked by
 * ffprobe and started activities captured by the shadow application. Further tests cover the
 * audio-only cut, unzipping music, switching track players and the failure paths of the final mux.
 */
package com.zenvevik.commonui.ui;

import static com.zenvevik.record.ui.GuideListActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevik.commonui.Clips;
import com.zenvevik.record.ui.AutoCutVideoActivity;
import com.zenvevik.stubs.FfmpegMediaMuxer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.DbManager;
import unnamed.MotionState;
import unnamed.MusicFileHelper;
import unnamed.R;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoCutter;
import unnamed.VideoRecord;

@RunWith(RobolectricTestRunner.class)
public class AutoCutTest {
    /**
     * peekNextStartedActivity looks at the next started intent without taking it, and
     * getNextStartedActivity removes it. The tests wait with the first and read with the second.
     */
    private final ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());

    @Before
    public void musicUnpacked() {
        // The home screen unpacks the bundled music on start; the music screen lists it.
        MusicFileHelper.initPaths(RuntimeEnvironment.getApplication());
        // Polls until exactly four tracks are listed, instead of assuming the unpacking is
        // complete when initPaths returns.
        Clips.waitFor(() -> MusicFileHelper.listMusicFiles().size() == 4);
    }

    /** Motion rows as the recorder saves them, five per second; the score is 15 x yVelocity. */
    private static void motion(String videoId, int seconds) {
        for (int s = 0; s < seconds; s++) {
            // Seconds 2, 3, 26 and 27 score 45, the highest. Seconds 8 to 11, 15, 16 and 20 to 23
            // score just over 15; for example second 8 gives 15 x 1.008 = 15.12. The rest score
            // about 0.15, and the s-dependent offsets keep every second's value distinct.
            double y = s == 2 || s == 3 || s == 26 || s == 27 ? 3.0 // strong but in the dropped edges
                    : s >= 8 && s <= 11 || s == 15 || s == 16 || s >= 20 && s <= 23 ? 1.0 + s / 1000.0
                    : 0.01 + s / 10000.0;
            // k takes 100, 300, 500, 700 and 900, so second 8 gets rows at 8100 to 8900 ms.
            for (int k = 100; k < 1000; k += 200) {
                MotionState state = new MotionState();
                state.setVideoId(videoId);
                state.setTimeMillis(s * 1000L + k);
                state.setYVelocity(y);
                DbManager.getDatabase().save(state);
            }
        }
    }

    /** A clip of the given length with motion rows, auto-cut from the preview to the target option; the screen it opens. */
    private Intent autoCut(int seconds, int option) throws Exception {
        Clips.clearGallery();
        // Emptied so that the span assertions count only this auto cut.
        FfmpegMediaMuxer.cuts().clear();
        motion(Clips.record(Clips.make("clip" + seconds, seconds, true)), seconds);
        PreViewActivity preview = PreViewActivityTest.openNewest();
        click(preview.findViewById(R.id.fl_auto_cut));
        ((ViewGroup) preview.findViewById(R.id.cut_time_view)).getChildAt(option).performClick();
        Clips.waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void autoCutSixtySecondsOfALongerClipGivesSixtySeconds() throws Exception {
        File cut = new File(autoCut(64, 2).getExtras().getString("videoPath"));
        assertEquals(60.0, Double.parseDouble(Clips.probe(cut, "format=duration")), 0.3);
    }

    @Test
    public void autoCutTenSecondsThenMusicAndNext() throws Exception {
        Intent intent = autoCut(30, 0);
        assertEquals(AutoCutVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10.0, intent.getExtras().getDouble("videoProductDuration"), 0);
        File cut = new File(intent.getExtras().getString("videoPath"));
        assertEquals(10.0, Double.parseDouble(Clips.probe(cut, "format=duration")), 0.3);
        // The cut has only a video stream although the clip had sound; music is added on the next
        // screen.
        assertEquals("video", Clips.probe(cut, "stream=codec_type"));

        // seconds scored from the motion rows, merged up to 4 s; the edges are dropped; one random
        // 1 s slice tops the 10 s up before the trim
        List<String> spans = new ArrayList<>();
        for (double[] span : FfmpegMediaMuxer.cuts()) {
            // Merged motion spans are longer than 1.5 s, and any other cut must be the 1 s slice.
            // Seconds 8-11, 15-16 and 20-23 merge to 8-12, 15-17 and 20-24, 10 s in total, and the
            // slice makes 11 s before the trim to 10.
            if (span[1] - span[0] > 1.5) spans.add(span[0] + "-" + span[1]);
            else assertEquals(1.0, span[1] - span[0], 0.01);
        }
        // Three merged spans plus the one slice.
        assertEquals(4, FfmpegMediaMuxer.cuts().size());
        assertTrue(spans.toString(), spans.containsAll(java.util.Arrays.asList("8.0-12.0", "15.0-17.0", "20.0-24.0")));
        assertEquals(3, spans.size());

        // the music screen: first track selected, "next" muxes it onto the cut and adds a type-2 row
        AutoCutVideoActivity music = Robolectric.buildActivity(AutoCutVideoActivity.class, intent).setup().get();
        ViewGroup tracks = music.findViewById(R.id.ll_music_list);
        Clips.waitFor(() -> tracks.getChildCount() > 0);
        assertEquals("Music1", ((TextView) tracks.getChildAt(0).findViewById(R.id.iv_music_title)).getText().toString());
        assertTrue(tracks.getChildAt(0).findViewById(R.id.iv_music).isSelected());
        click(music.findViewById(R.id.iv_next));
        Clips.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent share = app.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra("path"));
        assertEquals(10.0, Double.parseDouble(Clips.probe(out, "format=duration")), 0.3);
        assertEquals("video\naudio", Clips.probe(out, "stream=codec_type"));
        // The intermediate cut is removed once the music has been muxed onto it.
        assertFalse(cut.exists());
        // Index 0 is the newest row, the one just added for the output.
        VideoRecord row = VideoDatabaseHelper.getInstance().getAllVideos().get(0);
        assertEquals(out.getPath(), row.getPath());
        assertEquals(2, row.getVideoType());
    }

    @Test
    public void cutterKeepsTheSoundAloneWhenAskedForAudioOnly() throws Exception {
        File clip = Clips.make("tone", 4, true);
        File out = new File(clip.getParent(), "tone-audio.mp4");
        VideoCutter.cutSegment(clip.getPath(), out.getPath(), 0, 0, true, false);
        assertEquals("audio", Clips.probe(out, "stream=codec_type"));
    }

    @Test
    public void musicZipWithoutFolderEntriesUnpacks() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "more");
        dir.mkdirs();
        File zip = new File(dir, "more.zip");
        // The archive holds only a file entry under taro_music and no separate folder entry, so
        // unzip has to create the folder itself.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("taro_music/05_dawn.aac"));
            out.write(new byte[]{1, 2, 3});
        }
        MusicFileHelper.unzip(zip.getPath(), dir.getPath());
        // A length of three, the number of bytes written, shows the entry was extracted whole.
        assertEquals(3, new File(dir, "taro_music/05_dawn.aac").length());
    }

    /** The music screen for the video at path, with the extras the preview passes. */
    private static AutoCutVideoActivity musicScreen(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoCutVideoActivity.class)
                .putExtra("videoId", "v").putExtra("videoPath", path).putExtra("videoProductDuration", 10.0);
        AutoCutVideoActivity music = Robolectric.buildActivity(AutoCutVideoActivity.class, intent).setup().get();
        ViewGroup tracks = music.findViewById(R.id.ll_music_list);
        Clips.waitFor(() -> tracks.getChildCount() > 0);
        return music;
    }

    @Test
    public void selectingAnotherTrackReleasesThePlayerOfTheTrackBefore() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app creates, the video's as well as the tracks'.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AutoCutVideoActivity music = musicScreen(Clips.make("tracks", 3, true).getPath());
        // Keeps only players whose data source ends in .aac, the music tracks. The Object cast
        // makes String.valueOf use its Object overload, which gives "null" for a missing field
        // instead of failing.
        players.removeIf(p -> !String.valueOf((Object) ReflectionHelpers.getField(shadowOf(p).getDataSource(), "dataSource")).endsWith(".aac"));
        assertTrue(players.get(0).isPlaying());
        click(((ViewGroup) music.findViewById(R.id.ll_music_list)).getChildAt(1));
        // END is the shadow state after release, so the first track's player was freed, not just
        // paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void aVideoThatCannotBeReadLeavesNextWithoutEffect() {
        AutoCutVideoActivity music = musicScreen(new File(Environment.getExternalStorageDirectory(), "DCIM/gone.mp4").getPath());
        click(music.findViewById(R.id.iv_next));
        assertNull(app.peekNextStartedActivity());
    }

    @Test
    public void aFailedMuxEndsTheProgressAndSaysSo() throws Exception {
        File clip = Clips.make("deleted", 3, false);
        AutoCutVideoActivity music = musicScreen(clip.getPath());
        assertTrue(clip.delete()); // deleted meanwhile, so the final mux fails
        click(music.findViewById(R.id.iv_next));
        // The progress overlay turning GONE marks the end of the failed attempt; only then is the
        // toast checked.
        Clips.waitFor(() -> music.findViewById(R.id.progressbar_container).getVisibility() == View.GONE);
        assertEquals(music.getString(R.string.auto_cut_fail), ShadowToast.getTextOfLatestToast());
    }
}
