package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Douyin open SDK's API object (not served). share hands the request to the
 * Douyin app (package com.ss.android.ugc.aweme) by an intent, as the SDK does. The Douyin app
 * answers by starting the caller's bdopen.BdEntryActivity with the int extra
 * "_bytedance_params_error_code" (and "_bytedance_params_error_msg"), which handleIntent turns into
 * onResponse; an intent without it goes to onErrorIntent.
 */
public class OpenApi {
    public static final String ACTION_SHARE = "com.ss.android.ugc.aweme.share.SHARE";
    public static final String ERROR_CODE = "_bytedance_params_error_code";
    public static final String ERROR_MSG = "_bytedance_params_error_msg";
    public static final String STATE = "_bytedance_params_state";
    private final Activity activity;

    OpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean share(ApiRequest request) {
        activity.startActivity(new Intent(ACTION_SHARE).setPackage("com.ss.android.ugc.aweme")
                .putStringArrayListExtra("_aweme_open_sdk_params_video_paths", request.videoPaths)
                .putExtra("_aweme_open_sdk_params_hashtag", request.hashtag)
                .putExtra(STATE, request.state)
                .putExtra("_bytedance_params_from_entry", activity.getPackageName() + ".bdopen.BdEntryActivity"));
        return true;
    }

    public boolean handleIntent(Intent intent, ApiEventHandler handler) {
        if (intent == null || !intent.hasExtra(ERROR_CODE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        ApiResponse response = new ApiResponse();
        response.errorCode = intent.getIntExtra(ERROR_CODE, -1);
        response.errorMsg = intent.getStringExtra(ERROR_MSG);
        handler.onResponse(response);
        return true;
    }
}
