package com.s20.launcher.setting.sub;

import android.app.Activity;

/**
 * A second HOME activity, disabled in the manifest. Enabling it for a moment makes the system show
 * the HOME chooser again; it is never meant to run.
 */
public class HomeReset extends Activity {
}
