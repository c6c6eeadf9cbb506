package unnamed;

import android.app.Activity;

/** Stand-in for the Douyin open SDK's factory (not served). */
public class OpenApiFactory {
    public static OpenApi create(Activity activity) {
        return new OpenApi(activity);
    }
}
