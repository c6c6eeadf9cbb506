/*
 * Bus event posted on RxBus; mac picks the device that retries.
 */
package unnamed;

/** Asks the screens to retry a firmware upgrade on the device with this MAC address. */
public class RetryUpgradeEvent {
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
