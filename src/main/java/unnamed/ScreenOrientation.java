/*
 * Screen orientation for DeviceViewport: portrait, landscape or unknown.
 */
package unnamed;

public enum ScreenOrientation {
    PORTRAIT,
    LANDSCAPE,
    UNKNOWN
}
