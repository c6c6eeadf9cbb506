/*
 * A static, unmodifiable map from upper-cased network names to one instance each of four adapter
 * classes, built when the class initialises. Keys are upper-cased with Locale.US so they do not
 * depend on the device locale. A lookup key must be upper-cased the same way to match.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MediationAdapterRegistry implements MediationAdapter {
    private static final String TAG = "yx";
    private static final Map<String, MediationAdapter> ADAPTERS = createAdapters();

    private static Map<String, MediationAdapter> createAdapters() {
        Map<String, MediationAdapter> m = new HashMap();
        m.put("AdMob".toUpperCase(Locale.US), new AdMobAdapter());
        m.put("Millennial Media".toUpperCase(Locale.US), new MillennialMediaAdapter());
        m.put("InMobi".toUpperCase(Locale.US), new InMobiAdapter());
        m.put("Facebook Audience Network".toUpperCase(Locale.US), new FacebookAudienceNetworkAdapter());
        return Collections.unmodifiableMap(m);
    }
}
