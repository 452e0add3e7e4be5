package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK: nothing is sent anywhere; events are only recorded in memory.
 */
public final class MobclickAgent {
    private static final List<String> events = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String value) {
        record(eventId + "=" + value);
    }

    private static synchronized void record(String event) {
        events.add(event);
    }

    /** The events recorded so far, oldest first, as {@code id} or {@code id=value}. */
    public static synchronized List<String> recordedEvents() {
        return new ArrayList<>(events);
    }
}
