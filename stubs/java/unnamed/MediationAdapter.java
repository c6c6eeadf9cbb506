package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's mediation adapter interface (not served); no members called.
 */
public interface MediationAdapter {
}
