package unnamed;

/**
 * Debug switches handed to DaggerAppComponent.
 */
public class DebugFlags {
}
