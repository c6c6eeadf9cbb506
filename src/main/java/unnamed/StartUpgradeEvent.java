package unnamed;

/** Posted when the user starts a firmware upgrade from the upgrade dialog. */
public class StartUpgradeEvent {
}
