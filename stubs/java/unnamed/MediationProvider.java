package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's mediation provider interface (not served); no members called.
 */
public interface MediationProvider {
}
