/*
 * Shows an app entry as text with its icon drawn above it, and keeps the entry as the view's tag
 * so a click handler can find the app.
 */
package com.s20.launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An app's icon with its label below it.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyFromAppInfo(AppInfo info) {
        setCompoundDrawablesWithIntrinsicBounds(null,
                new BitmapDrawable(getResources(), info.icon), null, null);
        setText(info.title);
        // Launcher.onClick reads this tag back to get the intent to start.
        setTag(info);
    }
}
