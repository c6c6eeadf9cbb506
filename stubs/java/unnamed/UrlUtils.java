package unnamed;

import android.net.Uri;

/**
 * Stand-in for the Flurry Ads SDK's URL helper (not served): http and https URLs are remote.
 */
public class UrlUtils {
    public static boolean isRemoteUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
