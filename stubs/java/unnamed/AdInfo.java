package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's ad info (not served); used as a type only.
 */
public class AdInfo {
}
