package com.s20.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A panel of the sidebar menu: it holds the views its subclass inflates into it. */
public class BaseContainer extends FrameLayout {

    public BaseContainer(Context context) {
        super(context);
    }

    public BaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
