package com.collection.dalnorio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the widget editor's sections: a vertical block that a section fills with its rows.
 */
public class SectionView extends LinearLayout {

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
