/*
 * An empty Activity subclass whose behavior all comes from the platform Activity.
 */
package com.s20.launcher.theme;

import android.app.Activity;

public class LoadCustomWidgetActivity extends Activity {
}
