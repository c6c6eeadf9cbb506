package unnamed;

import android.content.Context;

import com.flurry.sdk.ge;
import com.flurry.sdk.gq;

/**
 * Stand-in for the Flurry Ads SDK's video player builder (not served): makes a plain ge of the
 * given type.
 */
public class VideoPlayerBuilder {
    public static ge createPlayer(Context context, VideoAdType type, AdData adData, gq.a listener) {
        return new ge(type);
    }
}
