package unnamed;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

/**
 * Static facade over the TalkingData TCAgent.
 */
public class Analytics {

    /**
     * Initializes the TalkingData agent with uncaught exception reporting.
     *
     * @param context context used by the agent
     */
    public static void initAnalytics(Context context) {
        // Turns on the agent's own log output.
        TCAgent.LOG_ON = true;
        // The third argument is the channel ID reported with every event.
        TCAgent.init(context, "YOUR_TALKINGDATA_APP_ID", "play.google.com");
        TCAgent.setReportUncaughtExceptions(true);
    }

    /**
     * Reports the start of a page view.
     */
    public static void pageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
    }

    /**
     * Reports the end of a page view.
     */
    public static void pageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }

    /**
     * Tracks an event listed in the AnalyticsEvent enum.
     *
     * @param context context used by the agent
     * @param event   the analytics event to report
     */
    public static void trackEvent(Context context, AnalyticsEvent event) {
        String label = event.getLabel();
        // The enum label is the event ID and the constant's name is the event label.
        TCAgent.onEvent(context, label, event.name());

    }

    public static void trackEventWithParams(Context context, AnalyticsEvent event, Map eventParams) {
        String label = event.getLabel();
        // eventParams is passed to the agent as given.
        TCAgent.onEvent(context, label, event.name(), eventParams);

    }
}
