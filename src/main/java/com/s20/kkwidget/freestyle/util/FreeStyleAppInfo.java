package com.s20.kkwidget.freestyle.util;

import android.content.ComponentName;

/**
 * One app placed on a free style widget, at a slot position. The component is kept as given: the
 * app picker compares components by reference.
 */
public class FreeStyleAppInfo {
    private final int position;
    private final ComponentName componentName;

    public FreeStyleAppInfo(int position, ComponentName componentName) {
        this.position = position;
        this.componentName = componentName;
    }

    public int getPosition() {
        return position;
    }

    public ComponentName getComponentName() {
        return componentName;
    }
}
