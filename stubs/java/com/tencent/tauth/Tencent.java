package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK's Tencent (not served; the code's cie). A share hands the bundle to
 * the QQ app (package com.tencent.mobileqq) by an intent for result, request code 10103 for QQ
 * and 10104 for QZone, as the SDK does. The QQ app answers with RESULT_CANCELED (cancelled) or an
 * intent whose int extra "key_error_code" is 0 (shared) or another code with "key_error_msg"
 * (failed); onActivityResultData turns that into the listener's call.
 */
public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        // The context is not used in this stub, while the SDK's createInstance keeps it for its
        // later calls.
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, "qq", REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, "qzone", REQUEST_QZONE_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, "qzone_publish", REQUEST_QZONE_SHARE);
    }

    private void send(Activity activity, Bundle params, String target, int requestCode) {
        activity.startActivityForResult(new Intent(ACTION_SHARE).setPackage("com.tencent.mobileqq")
                .putExtras(params).putExtra("target", target).putExtra("appid", appId), requestCode);
    }

    /**
     * This stub's releaseResource does nothing, while the SDK's frees what the instance holds.
     */
    public void releaseResource() {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) return false;
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
        } else if (data.getIntExtra("key_error_code", 0) == 0) {
            listener.onComplete(data.getStringExtra("key_response"));
        } else {
            listener.onError(new UiError(data.getStringExtra("key_error_msg")));
        }
        return true;
    }
}
