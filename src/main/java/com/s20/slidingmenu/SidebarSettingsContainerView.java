/*
 * A container that inflates the sidebar settings layout into itself. Outside full-screen mode it
 * gives the inner layout a left padding from resources. A click on the settings image goes to a
 * SidebarClickListener built around this container, and sendHandlerMessage forwards a what-code to
 * the handler given at construction, if any.
 */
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

    public SidebarSettingsContainerView(Context context, Handler handler, boolean fullScreen) {
        super(context);
        this.handler = handler;
        this.fullScreen = fullScreen;
        // Fields are set before initView because initView reads fullScreen.
        initView(context);
    }

    public SidebarSettingsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this constructor handler stays null and fullScreen false, so the left padding is
        // applied and handler messages are dropped.
        initView(context);
    }

    static void sendHandlerMessage(SidebarSettingsContainerView view, int what) {
        if (view.handler != null) {
            view.handler.obtainMessage(what).sendToTarget();
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as root attaches the inflated views to the container and returns the
        // container.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sidebar_settings_viewpager, this);
        if (!(this.fullScreen) && view != null) {
            View linearLayout = view.findViewById(R.id.sidebar_setting_layout);
            if (linearLayout != null) {
                // Only the left padding is replaced; top, right and bottom keep their inflated
                // values.
                linearLayout.setPadding((int) context.getResources().getDimension(R.dimen.sidebar_menu_margin_not_full_screen), linearLayout.getPaddingTop(), linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());
            }
        }
        ImageView imageView = (ImageView)findViewById(R.id.sidebar_setting_img);
        imageView.setOnClickListener(new SidebarClickListener(this, context));
    }
}
