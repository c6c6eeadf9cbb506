/*
 * Checks that GsyVideoManager's backFromFull and completeAndRelease notify the listeners held by
 * the manager singleton. One anonymous listener is installed as both the current and the last
 * listener and records each callback into heard, and the expected list shows back once, then
 * completion once. backFromFull returns false while the content holds no view with fullId, and
 * true once such a FrameLayout sits inside the player; the decor view is then expected to have
 * hide-navigation set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.zenvevik.record.widget.EmptyControlVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GsyVideoManagerTest {

    @Test
    public void backFromFullscreenAndCompleteTellTheListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyControlVideo player = new EmptyControlVideo(activity);
        activity.setContentView(player);
        // Building the player is expected to create a surface_container FrameLayout inside it.
        assertTrue(player.findViewById(R.id.surface_container) instanceof FrameLayout);
        List<String> heard = new ArrayList<>();
        GSYMediaPlayerListener listener = new GSYMediaPlayerListener() {
            public void onCompletion() { heard.add("completion"); }
            public void onBackFullscreen() { heard.add("back"); }
        };
        GsyVideoManager.getInstance().setListener(listener);
        GsyVideoManager.getInstance().setLastListener(listener);

        // Not in fullscreen: no view with fullId in the content.
        assertFalse(GsyVideoManager.backFromFull(activity));
        FrameLayout full = new FrameLayout(activity);
        full.setId(GsyVideoManager.fullId);
        // The player is the activity's content, so a fullId view added inside it is where
        // backFromFull finds it.
        player.addView(full);
        assertTrue(GsyVideoManager.backFromFull(activity));
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        GsyVideoManager.completeAndRelease();
        assertEquals("[back, completion]", heard.toString());
    }
}
