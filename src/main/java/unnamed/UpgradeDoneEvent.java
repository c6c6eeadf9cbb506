package unnamed;

/** Tells the screens that a firmware upgrade is done, so they reconnect and check the version. */
public class UpgradeDoneEvent {
}
