package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's ad unit (not served); used as a type only.
 */
public class AdUnit {
}
