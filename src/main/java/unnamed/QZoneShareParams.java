/*
 * Each getter builds a fresh Bundle for one QQ or QZone share kind. params sets req_type and
 * appName, then copies those named string extras that the intent actually has. The QZone variants
 * add imageUrl as a string list, filled from imageUrl, or for images from imageLocalUrl.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds the QQ SDK's share bundles (its key names) from the relay intent's extras: title,
 * summary, targetUrl, imageUrl, imageLocalUrl, audio_url, videoPath.
 */
public class QZoneShareParams {
    private final Intent intent;

    public QZoneShareParams(Intent intent) {
        this.intent = intent;
    }

    /**
     * req_type picks the share kind, as used below: 1 webpage, 2 music, 3 QZone image, 4 QZone
     * video, 5 QQ image, 6 app.
     */
    private Bundle params(int reqType, String... keys) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", reqType);
        // Every bundle carries the fixed app name "TARO AI".
        bundle.putString("appName", "TARO AI");
        for (String key : keys) {
            // Absent extras are left out instead of being stored as null.
            if (intent.hasExtra(key)) bundle.putString(key, intent.getStringExtra(key));
        }
        return bundle;
    }

    public Bundle getQqWebpageParams() {
        return params(1, "title", "summary", "targetUrl", "imageUrl");
    }

    public Bundle getQqImageParams() {
        return params(5, "imageLocalUrl");
    }

    public Bundle getQqMusicParams() {
        return params(2, "title", "summary", "targetUrl", "imageUrl", "audio_url");
    }

    public Bundle getQqAppParams() {
        return params(6, "title", "summary", "imageUrl");
    }

    public Bundle getQzoneWebpageParams() {
        // imageUrl is left out of the string keys here because QZone takes it as a list.
        Bundle bundle = params(1, "title", "summary", "targetUrl");
        bundle.putStringArrayList("imageUrl", list("imageUrl"));
        return bundle;
    }

    public Bundle getQzoneImageParams() {
        Bundle bundle = params(3, "summary");
        // The local image path goes under the "imageUrl" list key.
        bundle.putStringArrayList("imageUrl", list("imageLocalUrl"));
        return bundle;
    }

    public Bundle getQzoneVideoParams() {
        return params(4, "summary", "videoPath");
    }

    private ArrayList<String> list(String key) {
        ArrayList<String> list = new ArrayList<>();
        // An absent extra gives an empty list, never a list holding null.
        if (intent.hasExtra(key)) list.add(intent.getStringExtra(key));
        return list;
    }
}
