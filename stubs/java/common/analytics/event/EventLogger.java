package common.analytics.event;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for the app's event logger, which hands events to the analytics SDK.
 */
public final class EventLogger {

    private EventLogger() {
    }

    public static void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
