/*
 * Drives the preview screen the way a user reaches it. Each test records a generated clip, opens
 * the gallery, taps the first row and builds the preview from the intent that tap started.
 * openNewest wraps that flow, and choices reads which cut lengths the time picker enables. The
 * tests then check playback, when auto-cut is offered, and the hand-off to the share screen.
 * freshGallery clears the gallery through Clips before every test, so clips from earlier tests do
 * not shift the rows.
 */
package com.zenvevik.commonui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenvevik.record.ui.GuideListActivityTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.zenvevik.baselib.widget.TaroVideoPlayer;
import com.zenvevik.commonui.Clips;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.R;
import unnamed.VideoDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class PreViewActivityTest {

    @Before
    public void freshGallery() {
        Clips.clearGallery();
    }

    /** Opens the gallery's newest video the way a tap does, and lets the preview read the duration. */
    static PreViewActivity openNewest() {
        // setup() runs create, start and resume. The main looper is then idled so the adapter is
        // filled before row 0 is looked up; before that, findViewHolderForAdapterPosition can
        // return null.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) gallery.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Under Robolectric the tap only records the start request. That intent is read back here
        // and used to build the preview with the same extras.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreViewActivity.class.getName(), intent.getComponent().getClassName());
        PreViewActivity preview = Robolectric.buildActivity(PreViewActivity.class, intent).setup().get();
        // One second of looper time lets the preview's delayed work run, so the auto-cut decision
        // is made before the test looks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return preview;
    }

    /**
     * Reads the enabled state of each child of cut_time_view except the last. For example, four
     * children yield three flags, index 0 being the first child.
     */
    private static boolean[] choices(PreViewActivity preview) {
        ViewGroup points = preview.findViewById(R.id.cut_time_view);
        boolean[] enabled = new boolean[points.getChildCount() - 1];
        for (int i = 0; i < enabled.length; i++) enabled[i] = points.getChildAt(i).isEnabled();
        return enabled;
    }

    @Test
    public void playsAndOffersAutoCutByDuration() throws Exception {
        File clip = Clips.make("twelve", 12, true);
        Clips.record(clip);
        PreViewActivity preview = openNewest();
        TaroVideoPlayer player = preview.findViewById(R.id.video_player);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Duration is in milliseconds with a tolerance of 100, so anything from 11900 to 12100
        // passes for the 12 s clip.
        assertEquals(12000, player.getDuration(), 100);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.fl_auto_cut).getVisibility());
        // click is the shared helper from GuideListActivityTest.
        click(preview.findViewById(R.id.fl_auto_cut));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.fl_select_time).getVisibility());
        // 10 s offered, 15 s and 60 s not, for a 12 s video
        assertTrue(java.util.Arrays.equals(new boolean[]{true, false, false}, choices(preview)));

        // the share button asks for the share screen with the path
        click(preview.findViewById(R.id.shareLayout));
        // The share screen must receive the clip's own file path under the "path" extra, the same
        // extra ShareActivityTest builds its intent with.
        Intent share = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(clip.getPath(), share.getStringExtra("path"));
    }

    @Test
    public void noAutoCutForShortOrCutVideos() throws Exception {
        // An 8 s clip enables no length. The button stays hidden, and a forced click only toasts,
        // leaving the picker gone.
        Clips.record(Clips.make("eight", 8, true));
        PreViewActivity preview = openNewest();
        assertEquals(View.GONE, preview.findViewById(R.id.fl_auto_cut).getVisibility());
        assertTrue(java.util.Arrays.equals(new boolean[]{false, false, false}, choices(preview)));
        click(preview.findViewById(R.id.fl_auto_cut));
        assertEquals("The video is too short to cut automatically", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, preview.findViewById(R.id.fl_select_time).getVisibility());

        // a 70 s video already cut (type 2) is offered no auto-cut, though all lengths would fit
        File cut = Clips.make("cut", 70, false);
        // The row goes straight into VideoDatabaseHelper rather than through Clips.record, and the
        // next openNewest opens it.
        VideoDatabaseHelper.getInstance().insertVideoDefault("cut70", cut.getPath(), "", 2);
        preview = openNewest();
        assertEquals(View.GONE, preview.findViewById(R.id.fl_auto_cut).getVisibility());
        // All three lengths are enabled, so the hidden fl_auto_cut here follows from the type, not
        // the duration.
        assertTrue(java.util.Arrays.equals(new boolean[]{true, true, true}, choices(preview)));
        // The preview stays open for this video rather than closing itself.
        assertFalse(preview.isFinishing());
    }
}
