package unnamed;

/**
 * Application-wide module handed to DaggerAppComponent.
 */
public class LegacyModule {
}
