package unnamed;

import android.app.Activity;

import com.s20.launcher.cool.R;

/**
 * Gives a screen the app's colours where its theme does not reach: the status bar.
 */
public class ThemeHelper {

    private ThemeHelper() {
    }

    public static void applyTheme(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
    }
}
