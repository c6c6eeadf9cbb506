package unnamed;

/** Posted when the Nordic DFU transfer has completed. */
public class UpgradeCompletedEvent {
}
