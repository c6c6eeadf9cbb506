/*
 * One shared counter, reached through INSTANCE. getRetryEvent increments it and returns a new
 * UpgradeDoneEvent, getRetryCount reads it, and resetRetryCount sets it back to zero.
 */
package unnamed;

/**
 * The retry offered by the firmware-fail dialog: once taken (getRetryEvent), the next failure
 * shows no retry button, and resetRetryCount starts over.
 */
public class UpgradeRetryHolder {
    public static final UpgradeRetryHolder INSTANCE = new UpgradeRetryHolder();
    private int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    /** The event that scans for the module and starts the upgrade again. */
    public Object getRetryEvent() {
        retryCount++;
        return new UpgradeDoneEvent();
    }
}
