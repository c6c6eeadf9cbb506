package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's event-bus message (not served): an event is its name.
 */
public class BaseEvent {
    public final String name;

    public BaseEvent(String name) {
        this.name = name;
    }
}
