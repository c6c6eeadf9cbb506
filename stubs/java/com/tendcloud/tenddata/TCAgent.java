package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for TalkingData's analytics agent (not served): takes the calls and logs them.
 */
public class TCAgent {
    public static boolean LOG_ON;

    public static void init(Context context, String appId, String channel) {
        log("init " + appId + " " + channel);
    }

    /**
     * This stub ignores the flag, while TalkingData's agent uses it to turn crash reporting on or
     * off.
     */
    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onPageStart(Context context, String page) {
        log("pageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        log("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
        log("event " + eventId + " " + label + " " + map);
    }

    private static void log(String msg) {
        if (LOG_ON) Log.d("TCAgent", msg);
    }
}
