package com.garnolia.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Stand-in for the AdMob native ad template view: it stays empty. */
public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(TemplateViewBuilder.Styles styles) {
    }

    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
