/*
 * Builds a WeChat video-file message and sends it through the shared IWXAPI that WxApiHandler
 * holds. shareVideo first stores the activity and callback through keep.
 * WxApiHandler.handleResponse reads them back through getCallback and getContext when WeChat
 * answers. The boolean returned only says whether sendReq accepted the request; the outcome of the
 * share arrives later through the callback.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;

import java.io.ByteArrayOutputStream;

/**
 * WeChat shares through the WeChat SDK: a video file with its thumbnail, to a chat, the Moments
 * timeline or favourites. WeChat answers through WXEntryActivity (WxApiHandler).
 */
public class WeChatShareManager extends ShareSdkManager {
    private static final WeChatShareManager INSTANCE = new WeChatShareManager();

    /**
     * Maps each scene to the SDK's SendMessageToWX.Req constant, which shareVideo copies into
     * req.scene.
     */
    public enum Scene {
        Session(SendMessageToWX.Req.WXSceneSession),
        Timeline(SendMessageToWX.Req.WXSceneTimeline),
        Favorite(SendMessageToWX.Req.WXSceneFavorite);

        final int value;

        Scene(int value) {
            this.value = value;
        }
    }

    public static WeChatShareManager getInstance() {
        return INSTANCE;
    }

    public boolean shareVideo(Activity activity, Uri video, String title, Bitmap thumb, Scene scene,
                              ShareResultCallback callback) {
        keep(activity, callback);
        // Only the Uri's path part reaches WeChat, so the Uri has to name a local file.
        WXMediaMessage message = new WXMediaMessage(new WXVideoFileObject(video.getPath()));
        message.title = title;
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The thumbnail is compressed to JPEG at quality 85 in memory. A null thumb sends a
            // message with no thumbnail.
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            message.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp-based label for this request; two requests made in the same millisecond get
        // the same one.
        req.transaction = "video" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene.value;
        return WxApiHandler.getInstance().api(activity).sendReq(req);
    }
}
