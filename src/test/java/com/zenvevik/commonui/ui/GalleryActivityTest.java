/*
 * Checks the gallery screen against video_record rows made with Clips.record: the order and
 * durations in the grid, and the removal of rows whose file is missing. It also covers selecting
 * and deleting through the confirmation dialog, sharing one clip, and refreshing after the screen
 * comes back. Every test starts from an emptied table, and opening the screen idles the main
 * looper so the list is filled before it is read.
 */
package com.zenvevik.commonui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenvevik.record.ui.GuideListActivityTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;
import com.zenvevik.commonui.Clips;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoRecord;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void freshGallery() {
        Clips.clearGallery();
    }

    /**
     * Ids come in the order getAllVideos returns them, which the assertions expect to be newest
     * first.
     */
    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (VideoRecord v : VideoDatabaseHelper.getInstance().getAllVideos()) ids.add(v.getId());
        return ids;
    }

    private static GalleryActivity open() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Runs the work the screen posted while it was created, so the adapter has its rows.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String duration(RecyclerView list, int position) {
        // Reads the duration label of the item shown at that position; the holder exists only once
        // the list is laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_time)).getText().toString();
    }

    @Test
    public void listsNewestFirstWithDurationsAndDropsRowsWhoseFileIsGone() throws Exception {
        String older = Clips.record(Clips.make("older", 5, true));
        File gone = Clips.make("gone", 2, false);
        String goneId = Clips.record(gone);
        String newer = Clips.record(Clips.make("newer", 12, true));
        // The file is deleted before the screen opens, leaving its row pointing at nothing.
        assertTrue(gone.delete());

        GalleryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Durations show as mm:ss, and the 12 s clip comes first as the newest, at 00:12.
        assertEquals("00:12", duration(list, 0));
        assertEquals("00:05", duration(list, 1));
        List<String> expected = new ArrayList<>();
        expected.add(newer);
        expected.add(older);
        assertEquals(expected, ids());
        // The missing clip's row is gone from the database itself, not only from the grid.
        assertFalse(ids().contains(goneId));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_nodate).getVisibility());
    }

    @Test
    public void selectsDeletesRowAndFileAndSharesOne() throws Exception {
        File first = Clips.make("first", 3, true);
        File second = Clips.make("second", 3, true);
        Clips.record(first);
        String secondId = Clips.record(second);
        GalleryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list);

        // long-press selects the newest; delete asks, then removes its row and its file
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otherLayout).getVisibility());
        assertEquals("1 selected", ((TextView) activity.findViewById(R.id.tv_selected)).getText().toString());
        click(activity.findViewById(R.id.deleteLayout));
        ShadowLooper.idleMainLooper();
        View dialog = null;
        // The confirmation is a BaseNiceDialog fragment, so its view is taken from the fragment
        // manager to reach its buttons.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseNiceDialog) dialog = f.getView();
        }
        assertEquals("Delete 1 video(s)?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_button).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming removes the file as well as its row.
        assertFalse(second.exists());
        assertFalse(ids().contains(secondId));
        assertEquals(1, list.getAdapter().getItemCount());

        // select the remaining one and share it: ShareActivity gets its path
        click(activity.findViewById(R.id.editLayout));
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(activity.findViewById(R.id.shareLayout));
        Intent share = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(first.getPath(), share.getStringExtra("path"));
        String uri = VideoDatabaseHelper.getInstance().getAllVideos().get(0).getUri();
        // Clips.record stored the MediaStore insert result, a content URI, and the share intent
        // passes the same value.
        assertTrue(uri.startsWith("content://"));
        assertEquals(uri, share.getStringExtra("shareUri"));
    }

    @Test
    public void onReturnTheGridShowsExactlyTheClipsThatRemain() throws Exception {
        Clips.record(Clips.make("kept", 2, false));
        File gone = Clips.make("gone", 2, false);
        Clips.record(gone);
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        // Leaves the screen while both clips are listed, before one file is removed.
        gallery.pause().stop();
        assertTrue(gone.delete()); // deleted elsewhere meanwhile
        gallery.restart().start().resume();
        ShadowLooper.idleMainLooper();
        // Both the table and the grid have lost the missing clip once the screen resumes.
        assertEquals(1, ids().size());
        assertEquals(1, ((RecyclerView) gallery.get().findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
