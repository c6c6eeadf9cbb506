/*
 * A static, unmodifiable map from upper-cased network names to provider instances, built when the
 * class initialises. It creates its own adapter objects, separate from those in
 * MediationAdapterRegistry. Keys use Locale.US upper-casing, so lookups must upper-case the same
 * way to match.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MediationProviderRegistry implements MediationProvider {
    private static final String TAG = "yy";
    private static final Map<String, MediationProvider> PROVIDERS = createProviders();

    private static Map<String, MediationProvider> createProviders() {
        Map<String, MediationProvider> m = new HashMap();
        m.put("AdMob".toUpperCase(Locale.US), new AdMobAdapter());
        m.put("Millennial Media".toUpperCase(Locale.US), new MillennialMediaAdapter());
        m.put("InMobi".toUpperCase(Locale.US), new InMobiAdapter());
        m.put("Facebook Audience Network".toUpperCase(Locale.US), new FacebookAudienceNetworkAdapter());
        return Collections.unmodifiableMap(m);
    }
}
