/*
 * Singleton that BdEntryActivity delegates to. handleNewIntent lets the Douyin SDK parse the
 * intent and call back the activity, which passes the result on to onRequest, onResponse or
 * onErrorIntent here. Results go to DouyinShareManager's kept callback, so shareVideo must have
 * run before them.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Handles what Douyin sends back to BdEntryActivity: a response goes to the DouyinShareManager
 * callback (0 shared, -2 cancelled, anything else failed), as does an intent it cannot read.
 */
public class EntryHelper {
    private static final EntryHelper INSTANCE = new EntryHelper();

    public static EntryHelper getInstance() {
        return INSTANCE;
    }

    /** The activity must be the ApiEventHandler; false when the intent is not Douyin's. */
    public boolean handleNewIntent(Activity activity, Intent intent) {
        // The activity is cast to ApiEventHandler; any other activity throws ClassCastException.
        return OpenApiFactory.create(activity).handleIntent(intent, (ApiEventHandler) activity);
    }

    /**
     * Requests from Douyin are ignored.
     */
    public void onRequest(ApiRequest request) {
    }

    public void onResponse(ApiResponse response) {
        ShareResultCallback callback = DouyinShareManager.getInstance().getCallback();
        // With no kept callback the result is dropped, but the context is still released below.
        if (callback != null) {
            if (response.isSuccess()) callback.onSuccess(SharePlatform.Platform.Douyin);
            else if (response.isCancel()) callback.onCancel(SharePlatform.Platform.Douyin);
            else callback.onFailure(SharePlatform.Platform.Douyin, response.errorMsg);
        }
        // Clears the kept activity from every manager holding it, after the callback has run.
        ContextUtils.release(DouyinShareManager.getInstance().getContext());
    }

    public void onErrorIntent(Intent intent) {
        ShareResultCallback callback = DouyinShareManager.getInstance().getCallback();
        // The failure carries an empty message.
        if (callback != null) callback.onFailure(SharePlatform.Platform.Douyin, "");
    }
}
