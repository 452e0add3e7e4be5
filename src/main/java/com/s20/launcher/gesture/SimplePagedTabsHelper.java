package com.s20.launcher.gesture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.s20.launcher.cool.R;

import java.util.ArrayList;

/**
 * Joins a strip of tabs to a ViewPager whose pages are its own children, found by id: a tab tap
 * shows its page and the selected tab follows the pager.
 */
public class SimplePagedTabsHelper implements ViewPager.OnPageChangeListener {
    private final Context context;
    private final ViewGroup tabStrip;
    private final ViewPager pager;
    private final ArrayList<View> pages = new ArrayList<>();

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is already a child, so no addView asks the pager to measure and place it.
            pages.get(position).requestLayout();
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // the pages stay children of the pager
        }
    };

    public SimplePagedTabsHelper(Context context, ViewGroup tabStrip, ViewPager pager) {
        this.context = context;
        this.tabStrip = tabStrip;
        this.pager = pager;
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
    }

    /** Adds a tab titled {@code titleRes} for the pager's child {@code pageViewId}. */
    public void addTab(int titleRes, int pageViewId) {
        final int position = pages.size();
        pages.add(pager.findViewById(pageViewId));
        TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_paged_tab, tabStrip, false);
        tab.setText(titleRes);
        tab.setOnClickListener(v -> pager.setCurrentItem(position));
        tabStrip.addView(tab);
        adapter.notifyDataSetChanged();
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
