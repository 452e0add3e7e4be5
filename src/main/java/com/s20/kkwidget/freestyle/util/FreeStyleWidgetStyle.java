/*
 * Lays out a free-style widget's app slots on a ring or a heart and builds the view for each slot.
 * The host sets the item list, title flag, widget id and slot count through the ItemProvider
 * setters, then asks getItemCount, getPoint and getItem for each index. getItem reads that stored
 * state when it builds a view, and a slot's click reads it again when it opens the app picker, so
 * setters called in between take effect for both. Points are computed in screen-width pixels, and
 * the ShapeView scales them into its square.
 */
package com.s20.kkwidget.freestyle.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s20.launcher.AppsSelectActivity;
import com.s20.launcher.cool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring and heart styles of a free-style widget: the app slots lie on the shape, each shows its
 * app (icon and, when titles are on, name) or "+"; a tap opens the app picker for that slot.
 */
public class FreeStyleWidgetStyle implements ShapeView.ItemProvider {
    public static final int PATTERN_RING = 101;
    public static final int PATTERN_HEART = 102;
    private static final int MIN_APPS = 4;
    private static final int MAX_APPS = 12;
    private static final int STEPS = 4;

    private final Context context;
    private final int pattern;
    private final float size;
    private int count = MIN_APPS;
    private int widgetId;
    private boolean showTitle;
    /**
     * Slot assignments: each entry's position is the slot index it fills. Slots with no entry show
     * "+".
     */
    private List<FreeStyleAppInfo> items = new ArrayList<FreeStyleAppInfo>();

    public FreeStyleWidgetStyle(Context context, int pattern) {
        this.context = context;
        this.pattern = pattern;
        // ShapeView scales points given in screen-width pixels into its square.
        size = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View getItem(final int index) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.freestyle_icon_size);
        ImageView icon = new ImageView(context);
        item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setTextColor(context.getResources().getColor(R.color.freestyle_title));
        // Titles are hidden with GONE, not INVISIBLE, so the slot keeps no space for the label.
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        item.addView(title);
        // The "+" look is set first, so it remains when no entry matches this index.
        icon.setImageResource(R.drawable.freestyle_add);
        title.setText("+");
        // Only the first entry whose position equals the index is used; any later duplicates for
        // the same slot are ignored.
        for (FreeStyleAppInfo info : items) {
            if (info.getPosition() == index) {
                ComponentName cn = info.getComponentName();
                PackageManager pm = context.getPackageManager();
                try {
                    icon.setImageDrawable(pm.getActivityIcon(cn));
                    title.setText(pm.getActivityInfo(cn, 0).loadLabel(pm));
                } catch (PackageManager.NameNotFoundException e) {
                    // an app that is gone keeps the "+" slot
                }
                break;
            }
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // widgetId, items and count are read when the tap happens, not when the view is
                // built. The picker gets a copy of the list, so changes it makes do not touch this
                // style's list.
                AppsSelectActivity.startWidgetSelection(context, widgetId, index,
                        "com.s20.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE",
                        new ArrayList<FreeStyleAppInfo>(items), count);
            }
        });
        return item;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public ShapeView.Point getPoint(int index) {
        // The slots are spread evenly by angle. For example, with count 4, index 1 gives t = π/2.
        double t = 2 * Math.PI * index / count;
        if (pattern == PATTERN_RING) {
            // The ring radius is 0.4 of the width, starting at the top and going clockwise. With
            // size 1080, index 0 gives (540, 108) and index 1 of 4 gives (972, 540).
            return new ShapeView.Point((int) (size / 2 + 0.4 * size * Math.sin(t)),
                    (int) (size / 2 - 0.4 * size * Math.cos(t)));
        }
        // The heart curve's x runs from -16 to 16, so k scales it to ±0.4 of the width, the same
        // as the ring.
        double k = 0.4 * size / 16;
        double x = 16 * Math.pow(Math.sin(t), 3);
        // y is negated because screen y grows downward. This puts the heart's point at the bottom:
        // at t = π the raw value is -17, so y is 17.
        double y = -(13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t));
        // Subtracting 2.5 moves the curve's y range, about -12 to 17, toward the centre. With size
        // 1080 (k = 27), index 0 gives (540, 337).
        return new ShapeView.Point((int) (size / 2 + k * x), (int) (size / 2 + k * (y - 2.5)));
    }

    @Override
    public void setItems(List<FreeStyleAppInfo> items) {
        // The caller's list is kept as it is, not copied, so later changes to it show up in the
        // next getItem.
        this.items = items;
    }

    @Override
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public int getMinItemCount() {
        return MIN_APPS;
    }

    @Override
    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public int getItemCountSteps() {
        return STEPS;
    }

    @Override
    public int getMaxItemCount() {
        return MAX_APPS;
    }

    @Override
    public void setItemCount(int itemCount) {
        // The count is stored as given, with no clamp to the min and max values. getPoint and the
        // picker use it directly.
        count = itemCount;
    }

    @Override
    public int getPattern() {
        return pattern;
    }

    @Override
    public void setSelected(int selected) {
    }
}
