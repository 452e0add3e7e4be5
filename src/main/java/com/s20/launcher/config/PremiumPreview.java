/*
 * Builds a compound view by inflating the premium_preview layout into itself and finding its pager
 * and indicator panel. It then fills a list with four PreviewItem objects, numbered 0 to 3, and
 * adds one indicator view per list entry. Finally it gives that same list to a PreviewPagerAdapter
 * and attaches a PreviewPageListener that holds a reference to this view.
 */
package com.s20.launcher.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.s20.launcher.cool.R;

import java.util.ArrayList;

/**
 * Pager of premium feature previews with a row of page indicators.
 */
public class PremiumPreview extends LinearLayout {
    private Context context;
    LinearLayout indicatorPanel;
    private ViewPager pager;
    private LayoutInflater inflater;

    /**
     * The same list object is handed to the adapter, so its order is the page order and its size
     * fixes the number of indicators.
     */
    private ArrayList items;
    private int currentPage = 0;

    public PremiumPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, which is this view. The findViewById
        // calls below therefore search the children just inflated into it.
        final View premium_preview = inflater.inflate(R.layout.premium_preview, this, true);
        pager = (ViewPager) premium_preview.findViewById(R.id.viewpage);
        indicatorPanel = (LinearLayout) premium_preview.findViewById(R.id.indicator_panel);

        TextView feature_introduce = (TextView) premium_preview.findViewById(R.id.feature_introduce);

        if (items == null) {
            items = new ArrayList();
        } else {
            items.clear();
        }

        // Each item gets its page index as the second argument, 0 to 3 in list order. To add a
        // page, add an item here; the indicator loop below follows items.size() automatically.
        PreviewItem item01 = new PreviewItem(this.context, 0);
        items.add(item01);
        PreviewItem item02 = new PreviewItem(this.context, 1);
        items.add(item02);
        PreviewItem item03 = new PreviewItem(this.context, 2);
        items.add(item03);
        PreviewItem item04 = new PreviewItem(this.context, 3);
        items.add(item04);

        //设置指示器
        for (int i = 0; i < items.size(); i++) {
            // One indicator is created per item, so the indicator count always equals the page
            // count. Each indicator gets the same left and right margin from the page-indicator
            // dimension resource.
            ImageView indicator = new ImageView(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.apps_customize_page_indicator_margin);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.apps_customize_page_indicator_margin);
            indicatorPanel.addView(indicator, layoutParams);
        }
        //数据适配
        pager.setAdapter(new PreviewPagerAdapter(items));
        // currentPage is 0 here, so the pager opens on the first preview.
        pager.setCurrentItem(currentPage);
        //监听事件
        pager.addOnPageChangeListener(new PreviewPageListener(this));
    }
}
