/*
 * Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves: events are counted here and sent
 * nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<String>();

    public static void onError(Context context) {
    }

    public static void setAutoLocation(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, (String) null);
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        events.add(label == null ? eventId : eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        onEvent(context, eventId, String.valueOf(values));
    }

    /** The events recorded so far, as "id" or "id:label". */
    public static synchronized List<String> recordedEvents() {
        return new ArrayList<String>(events);
    }
}
