/*
 * Puts the video URI and the text into extras under SinaShareParams' keys and starts a Weibo
 * relay, a post or a story, through ShareSdkManager, so the callback is kept for the relay.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import me.rex.sdk.sina.RSinaWeiboActivity;
import me.rex.sdk.sina.RSinaWeiboStoryActivity;

/** Weibo shares, through the RSinaWeibo relays (a post, or a story). */
public class SinaShareManager extends ShareSdkManager {
    private static final SinaShareManager INSTANCE = new SinaShareManager();

    public static SinaShareManager getInstance() {
        return INSTANCE;
    }

    public void shareVideo(Activity activity, Uri video, String text, boolean story, ShareResultCallback callback) {
        Bundle extras = new Bundle();
        extras.putString(SinaShareParams.TEXT, text);
        // The Uri travels as its string form, and SinaShareParams parses it back.
        extras.putString(SinaShareParams.VIDEO, video.toString());
        // story true picks the story relay, and false the normal post relay.
        startRelay(activity, story ? RSinaWeiboStoryActivity.class : RSinaWeiboActivity.class,
                ShareContentType.ShareType.Video, extras, callback);
    }
}
