/*
 * Starts a video share in the Douyin open SDK and keeps its activity and callback, so EntryHelper
 * can report the answer later.
 */
package unnamed;

import android.app.Activity;

/** Douyin shares through its open SDK; Douyin answers through BdEntryActivity (EntryHelper). */
public class DouyinShareManager extends ShareSdkManager {
    private static final DouyinShareManager INSTANCE = new DouyinShareManager();

    public static DouyinShareManager getInstance() {
        return INSTANCE;
    }

    public boolean shareVideo(Activity activity, String path, String hashtag, ShareResultCallback callback) {
        // Kept first, so the callback is in place before Douyin can answer.
        keep(activity, callback);
        ApiRequest request = new ApiRequest();
        request.videoPaths.add(path);
        request.hashtag = hashtag;
        // The state is "share" plus the current milliseconds, so shares started in different
        // milliseconds get different states.
        request.state = "share" + System.currentTimeMillis();
        // Returns whatever the SDK's share reports; a false result still leaves the context and
        // callback kept.
        return OpenApiFactory.create(activity).share(request);
    }
}
