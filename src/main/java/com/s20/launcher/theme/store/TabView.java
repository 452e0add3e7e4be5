package com.s20.launcher.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base view of a store tab; subclasses override the empty hooks, which the owning activity calls
 * from its callbacks of the same name.
 */
public class TabView extends FrameLayout {
    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentPackage(String packageName) {
    }

    public void refresh(boolean testMode) {
    }

    protected void onDestroy() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    /**
     * Receives saved state for a subclass to restore; the base class ignores it.
     */
    protected void onCreate(Bundle savedState) {
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
