package com.s20.launcher.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base view of a store tab; subclasses override the empty hooks.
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

    public void setTabTitle(String title) {
    }

    public void setActive(boolean active) {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void onRefresh() {
    }

    /**
     * Receives saved state for a subclass to restore; the base class ignores it.
     */
    protected void loadState(Bundle model) {
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
