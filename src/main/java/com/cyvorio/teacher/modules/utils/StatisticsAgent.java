/*
 * Stand-in for the analytics service: events are only logged.
 */
package com.cyvorio.teacher.modules.utils;

import android.util.Log;

import java.util.Map;

public class StatisticsAgent {

    /**
     * Writes the event name to the debug log, followed by the map's text when params is not null.
     */
    public static void onEvent(String event, Map<String, String> params) {
        Log.d("StatisticsAgent", event + (params == null ? "" : " " + params));
    }
}
