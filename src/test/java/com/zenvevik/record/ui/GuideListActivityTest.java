/*
 * Drives the tutorial list screen under Robolectric. Each of nine rows must open a video dialog
 * that plays its own raw video. The first row must start the installation guide, whose six pages
 * are walked with their next buttons until the guide finishes, and which must keep paging after
 * the system recreates it. Every tap goes through click, which re-arms ButterKnife's shared
 * debounce flag before the click and idles the main looper after it, so taps made in a loop are
 * never dropped.
 */
package com.zenvevik.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zenvevik.baselib.widget.CustomVideoView;
import com.zenvevik.baselib.widget.VerticalViewPager;
import com.zenvevik.record.dialog.TaroGuideVideoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.R;

/** The tutorial list, opened as the record settings open it, and the installation guide it leads to. */
@RunWith(RobolectricTestRunner.class)
public class GuideListActivityTest {
    /**
     * Parallel to VIDEOS: the row at index i must play the video at index i. The loop runs over
     * LAYOUTS, so VIDEOS needs at least as many entries.
     */
    private static final int[] LAYOUTS = {R.id.guideLayout1, R.id.guideLayout2, R.id.guideLayout3, R.id.guideLayout4,
            R.id.guideLayout5, R.id.guideLayout6, R.id.guideLayout7, R.id.guideLayout8, R.id.guideLayout9};
    private static final int[] VIDEOS = {R.raw.video_install_osm, R.raw.video_install_phone, R.raw.video_install_m1,
            R.raw.video_adjust_osm, R.raw.video_open_t1, R.raw.video_open_m1, R.raw.video_wear_led_band2,
            R.raw.open_led_band, R.raw.video_settings_tip_vertical};

    /**
     * JUnit makes a new test instance for each test, so every test starts with a freshly created,
     * started and resumed list.
     */
    private final GuideListActivity list = Robolectric.buildActivity(GuideListActivity.class).setup().get();

    @Test
    public void eachTutorialOpensItsVideo() {
        for (int i = 0; i < LAYOUTS.length; i++) {
            click(list.findViewById(LAYOUTS[i]));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof TaroGuideVideoDialog);
            CustomVideoView player = dialog.findViewById(R.id.player);
            // The player's URI is the app's resource URI followed by the raw resource's numeric
            // id, so a row wired to the wrong video fails here.
            assertEquals("android.resource://com.zenvevik.ai/" + VIDEOS[i], shadowOf(player).getVideoURIString());
            // The dialog is closed before the next row's tap, so the dialog found on the next pass
            // can only be the new one.
            dialog.dismiss();
        }
    }

    @Test
    public void theInstallationGuidePagesThroughItsSixPagesToTheEnd() {
        click(list.findViewById(R.id.guideLayout0));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuideInstallationActivity guide = Robolectric.buildActivity(GuideInstallationActivity.class, started).setup().get();
        VerticalViewPager pager = guide.findViewById(R.id.verticalViewPager);
        // These are in page order, not in string order: page 3 reads tips[2], which is
        // installation_6.
        int[] tips = {R.string.installation_1, R.string.installation_2, R.string.installation_6,
                R.string.installation_3, R.string.installation_4, R.string.installation_5};
        for (int page = 1; page <= 6; page++) {
            // Pages are numbered from 1 and pager items from 0, so page 1 must be item 0.
            assertEquals(page - 1, pager.getCurrentItem());
            Fragment shown = null;
            // The pager can keep several pages attached at once, so the shown page is found by its
            // "type" argument rather than by position.
            for (Fragment fragment : guide.getSupportFragmentManager().getFragments()) {
                if (fragment.getArguments().getInt("type") == page) shown = fragment;
            }
            TextView tip = shown.getView().findViewById(R.id.tv_device_tip);
            assertEquals(guide.getString(tips[page - 1]), tip.getText().toString());
            click(shown.getView().findViewById(R.id.tv_next));
            // The pager moves only after the looper runs, so the check at the top of the next pass
            // would fail without this.
            ShadowLooper.idleMainLooper();
        }
        // The next button on the sixth page has no page to move to, and must close the guide
        // instead.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aGuideTheSystemRecreatesStillPagesOn() {
        click(list.findViewById(R.id.guideLayout0));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<GuideInstallationActivity> guide = Robolectric.buildActivity(GuideInstallationActivity.class, started).setup();
        // recreate replaces the activity, so guide.get() below returns the new instance with its
        // restored fragments.
        guide.recreate(); // e.g. rotation
        for (Fragment fragment : guide.get().getSupportFragmentManager().getFragments()) {
            // Only the restored first page is tapped. The pager reaching item 1 shows that
            // restored pages still move the pager.
            if (fragment.getArguments().getInt("type") == 1) click(fragment.getView().findViewById(R.id.tv_next));
        }
        assertEquals(1, ((VerticalViewPager) guide.get().findViewById(R.id.verticalViewPager)).getCurrentItem());
    }

    /** A tap; ButterKnife takes the next tap only after the looper ran (its debounce is static). */
    public static void click(android.view.View view) {
        // Forcing the flag on lets this click through even when an earlier click's re-enable has
        // not run yet.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
