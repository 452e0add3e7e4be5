package n7;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import settings.ToolbarSettings;

/**
 * Joins a tab strip to a pager whose pages are views already inside it: the owner adds a tab with
 * its page's view id, a tap on a tab shows that page, and the shown page's tab is selected.
 */
public class TabPagerHelper {
    public final Context context;
    public final ViewGroup tabStrip;
    public final ViewPager pager;
    /** The toolbar background the tabs are drawn for. */
    public final String background;
    /** The view id of each tab's page, in tab order. */
    public final ArrayList<Integer> tabIds = new ArrayList<>();
    /** The list position to show first on each tab's page. */
    public final ArrayList<Integer> selections = new ArrayList<>();
    public final HashMap<View, Integer> tabPositions = new HashMap<>();

    public final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return tabIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = container.findViewById(tabIds.get(position));
            // The page is already a child, so no addView asks the pager to measure and place it.
            page.requestLayout();
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pages belong to the layout and stay in the pager.
        }
    };

    public final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pager.setCurrentItem(tabPositions.get(v));
        }
    };

    public TabPagerHelper(Activity activity, ViewGroup tabStrip, ViewPager pager) {
        this.context = activity;
        this.tabStrip = tabStrip;
        this.pager = pager;
        this.background = ToolbarSettings.getBackground(activity);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < TabPagerHelper.this.tabStrip.getChildCount(); i++) {
                    TabPagerHelper.this.tabStrip.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }
}
