package unnamed;

import android.content.Context;

import com.flurry.sdk.gm;

import java.util.List;

/**
 * Stand-in for the Flurry Ads SDK's full-screen video controller (not served).
 */
public class FullscreenMediaController extends gm {
    public FullscreenMediaController(Context context, VideoAdView host, List<AdAsset> assets, int offset, boolean muted) {
        super(context);
    }
}
