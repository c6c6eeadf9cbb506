/*
 * Singleton that starts the QQ or the QZone relay activity with the share type and extras, after
 * ShareSdkManager keeps the activity and callback for the relay.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import me.rex.sdk.qq.RQZoneActivity;
import me.rex.sdk.qq.RQqActivity;

/** QQ and QZone shares, through the RQq / RQZone relays; extras as QZoneShareParams reads them. */
public class QqShareManager extends ShareSdkManager {
    private static final QqShareManager INSTANCE = new QqShareManager();

    public static QqShareManager getInstance() {
        return INSTANCE;
    }

    public void shareToQQ(Activity activity, ShareContentType.ShareType type, Bundle extras, ShareResultCallback callback) {
        // Both targets take the same bundle shape; only the relay class differs.
        startRelay(activity, RQqActivity.class, type, extras, callback);
    }

    public void shareToQzone(Activity activity, ShareContentType.ShareType type, Bundle extras, ShareResultCallback callback) {
        startRelay(activity, RQZoneActivity.class, type, extras, callback);
    }
}
