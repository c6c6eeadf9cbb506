package unnamed;

/**
 * The activity event.
 */
public class ActivityEvent extends BaseEvent {
    /**
     * The event name.
     */
    public static final String _ID = "com.flurry.android.impl.ads.views.ActivityEvent";

    /**
     * The action to perform.
     */
    public ActivityEventType action;

    /**
     * The enumeration of <code>ActivityEvent</code> action types for reloading/closing activity.
     */
    public enum ActivityEventType {
        RELOAD_ACTIVITY,
        CLOSE_ACTIVITY;
    }
    /**
     * Instantiates a new <code>ActivityEvent</code>.
     */
    public ActivityEvent() {
        // Registers under _ID. Callers set action and the public fields after construction.
        super(_ID);
    }

    public AdData adData;
    public String url;
    public boolean reloadRequired;
    public boolean closeOnBack;

}
