/*
 * Builds a new free-style pattern provider for a style number on each call. No instance is cached
 * or shared between callers.
 */
package widget.shape.style;

import android.content.Context;

import com.s20.kkwidget.freestyle.util.FreeStyleWidgetStyle;
import com.s20.kkwidget.freestyle.util.ShapeView;

public class ShapeStyleFactory {

    /** Style 0 is the ring, 1 the heart; any other style has none (null). */
    public static ShapeView.ItemProvider createStyle(Context context, int style) {
        switch (style) {
            case 0:
                return new FreeStyleWidgetStyle(context, FreeStyleWidgetStyle.PATTERN_RING);
            case 1:
                return new FreeStyleWidgetStyle(context, FreeStyleWidgetStyle.PATTERN_HEART);
            default:
                return null;
        }
    }
}
