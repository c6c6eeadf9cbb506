package unnamed;

import android.content.Intent;

/** Stand-in for the Douyin open SDK's event handler (not served). */
public interface ApiEventHandler {
    void onRequest(ApiRequest request);

    void onResponse(ApiResponse response);

    void onErrorIntent(Intent intent);
}
