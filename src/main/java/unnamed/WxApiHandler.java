/*
 * Keeps one lazily created IWXAPI for the whole process, registered under APP_ID, and routes
 * WeChat's callbacks. handleIntent passes the entry activity itself as the event handler, so that
 * activity must implement IWXAPIEventHandler and forward its callbacks to handleResponse and
 * handleRequest. handleResponse reads the callback and context that WeChatShareManager.shareVideo
 * stored, reports the result, releases the context and closes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat SDK entry: the registered IWXAPI, and the handling of what WeChat sends back to
 * WXEntryActivity. A response goes to the WeChatShareManager callback (errCode 0 shared, -2
 * cancelled, anything else failed); then the entry activity closes.
 */
public class WxApiHandler {
    /** The app's WeChat open-platform id (placeholder, as the code leaves its keys). */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final WxApiHandler INSTANCE = new WxApiHandler();
    private IWXAPI api;

    public static WxApiHandler getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized, so two threads cannot each create and register an instance. It uses the
     * application context, so the cached api holds no activity.
     */
    public synchronized IWXAPI api(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
            api.registerApp(APP_ID);
        }
        return api;
    }

    /** False when the intent is not a WeChat message. */
    public boolean handleIntent(Activity activity, Intent intent) {
        // The cast throws ClassCastException if the activity does not implement
        // IWXAPIEventHandler.
        return api(activity).handleIntent(intent, (IWXAPIEventHandler) activity);
    }

    public void handleResponse(Activity activity, BaseResp resp) {
        ShareResultCallback callback = WeChatShareManager.getInstance().getCallback();
        // When no callback is stored, the context is still released and the activity still closes.
        if (callback != null) {
            // Any code other than OK or user-cancel goes to onFailure, together with WeChat's
            // errStr.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) callback.onSuccess(SharePlatform.Platform.WeChat);
            else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) callback.onCancel(SharePlatform.Platform.WeChat);
            else callback.onFailure(SharePlatform.Platform.WeChat, resp.errStr);
        }
        ContextUtils.release(WeChatShareManager.getInstance().getContext());
        activity.finish();
    }

    /**
     * Requests coming from WeChat are not acted on; the activity just closes.
     */
    public void handleRequest(Activity activity, BaseReq req) {
        activity.finish();
    }
}
