package unnamed;

/**
 * The ad view event.
 */
public class AdViewEvent extends BaseEvent {
    /**
     * The event name.
     */
    public static final String _ID = "com.flurry.android.impl.ads.views.AdViewEvent";

    /**
     * The action to perform.
     */
    public AdViewEventType action;

    public int resultCode;

    public AdInfo adInfo;

    /**
     * The enumeration of <code>AdViewEvent</code> action types.
     */
    public enum AdViewEventType {
        SHOW_VIDEO_DIALOG,
        CLOSE_AD,
        DO_EXPAND,
        DO_COLLAPSE,
        CALL_COMPLETE,
        UNKNOWN;
    }
    /**
     * Instantiates a new <code>AdViewEvent</code>.
     */
    public AdViewEvent() {
        // Registers under _ID. The action, resultCode and adInfo fields are left for the sender to
        // fill in.
        super(_ID);
    }
}
