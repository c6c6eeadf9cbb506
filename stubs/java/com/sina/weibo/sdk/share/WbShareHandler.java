package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.StoryMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo 4.x SDK's WbShareHandler (not served). A share hands the message to the
 * Weibo app (package com.sina.weibo) by an intent for result, as the SDK does; the Weibo app
 * answers with an intent whose int extra "_weibo_resp_errcode" is 0 (shared), 1 (cancelled) or
 * another value (failed), which doResultIntent turns into the callback.
 */
public class WbShareHandler {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String ACTION_STORY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_STORY";
    public static final String ERRCODE = "_weibo_resp_errcode";
    public static final int REQUEST_CODE = 765;
    /** The last message handed to the Weibo app (a WeiboMultiMessage or a StoryMessage). */
    public static Object lastMessage;
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    /**
     * clientOnly is ignored, so the message always goes to the Weibo app; the SDK falls back to a
     * web share page when clientOnly is false and the app is missing.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        send(ACTION_SHARE, message);
    }

    public void shareToStory(StoryMessage message) {
        send(ACTION_STORY, message);
    }

    private void send(String action, Object message) {
        if (!registered) throw new IllegalStateException("registerApp first");
        lastMessage = message;
        activity.startActivityForResult(new Intent(action).setPackage("com.sina.weibo")
                .putExtra("_weibo_appPackage", activity.getPackageName()), REQUEST_CODE);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        int code = intent == null ? 2 : intent.getIntExtra(ERRCODE, 2);
        if (code == 0) callback.onWbShareSuccess();
        else if (code == 1) callback.onWbShareCancel();
        else callback.onWbShareFail();
    }
}
