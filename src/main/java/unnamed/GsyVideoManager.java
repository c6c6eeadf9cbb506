/*
 * Keeps one lazily created GSYVideoBaseManager subclass and adds static helpers that use it for
 * leaving full screen and finishing playback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class GsyVideoManager extends GSYVideoBaseManager {
    public static final int smallId = R.id.small_id;
    public static final int fullId = R.id.full_id;

    public static String TAG = "GSYVideoManager";
    @SuppressLint("StaticFieldLeak")
    private static GsyVideoManager instance;

    /**
     * Looks for a view with id fullId under the activity's content view; only when it is found
     * does this hide the navigation keys, tell the last listener it left full screen and return
     * true.
     */
    public static boolean backFromFull(Context context) {
        ViewGroup vp = (CommonUtil.scanForActivity(context)).findViewById(android.R.id.content);

        View parent = vp.findViewById(GsyVideoManager.fullId);
        if (parent != null) {
            CommonUtil.hideNavKey(context);
            if (GsyVideoManager.getInstance().lastListener() != null) {
                GsyVideoManager.getInstance().lastListener().onBackFullscreen();
            }
            return true;
        }
        return false;
    }


    /**
     * Notifies the current listener of completion before the media player is released.
     */
    public static void completeAndRelease() {
        if (GsyVideoManager.getInstance().listener() != null) {
            GsyVideoManager.getInstance().listener().onCompletion();
        }
        GsyVideoManager.getInstance().releaseMediaPlayer();
    }

    private GsyVideoManager() {
        init();
    }

    /**
     * 单例管理器
     */
    public static synchronized GsyVideoManager getInstance() {
        // getInstance is synchronized on the class, so concurrent first calls still create only
        // one instance.
        if (instance == null) {
            instance = new GsyVideoManager();
        }
        return instance;
    }
}
