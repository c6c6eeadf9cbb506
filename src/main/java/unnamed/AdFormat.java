/*
 * Lists the ad formats: legacy, banner, interstitial, stream and native.
 */
package unnamed;

public enum AdFormat {
    LEGACY,
    BANNER,
    INTERSTITIAL,
    STREAM,
    NATIVE
}
