package com.s20.slidingmenu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.s20.launcher.cool.R;

public class SidebarSettingsContainerView extends BaseContainer {

    Context context;
    private boolean fullScreen;
    private Handler handler;

    public SidebarSettingsContainerView(Context paramContext, Handler paramHandler, boolean paramBoolean) {
        super(paramContext);
        this.handler = paramHandler;
        this.fullScreen = paramBoolean;
        initView(paramContext);
    }

    public SidebarSettingsContainerView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initView(paramContext);
    }

    /**
     * Takes the view explicitly so that listeners can post a message; it does nothing when the
     * view was built without a handler.
     */
    static void sendHandlerMessage(SidebarSettingsContainerView paramLauncherSettingsContainerView, int paramInt) {
        if (paramLauncherSettingsContainerView.handler != null) {
            paramLauncherSettingsContainerView.handler.obtainMessage(paramInt).sendToTarget();
        }
    }

    private void initView(Context paramContext) {
        context = paramContext;
        View view = ((LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sidebar_settings_viewpager, this);
        // The attribute-set constructor leaves fullScreen false, so that path always applies the
        // non-full-screen left padding.
        if (!(this.fullScreen) && view != null) {
            View linearLayout = view.findViewById(R.id.sidebar_setting_layout);
            if (linearLayout != null) {
                // Only the left padding is replaced; the top, right and bottom values from the
                // layout are kept.
                linearLayout.setPadding((int) context.getResources().getDimension(R.dimen.sidebar_menu_margin_not_full_screen), linearLayout.getPaddingTop(), linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());
            }
        }
        // The layout must contain sidebar_setting_img, or the next line throws.
        ImageView imageView = (ImageView)findViewById(R.id.sidebar_setting_img);
        imageView.setOnClickListener(new SidebarClickListener(this, paramContext));
    }
}
