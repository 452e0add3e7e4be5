/*
 * Forwards process lifecycle events to AdMobAppOpenBean. Only ON_START is acted on, by calling
 * onStart, and the catch-all pass is ignored.
 */
package com.garnolia.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter to support observer methods
 */
@SuppressWarnings("unused")
public class AdMobAppOpenBean_LifecycleAdapter implements GeneratedAdapter {

    final AdMobAppOpenBean bean;

    AdMobAppOpenBean_LifecycleAdapter(AdMobAppOpenBean bean) {
        this.bean = bean;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is given, it must approve the call before onStart runs.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                bean.onStart();
            }
            return;
        }
    }
}
