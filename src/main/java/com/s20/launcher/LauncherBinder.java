package com.s20.launcher;

import android.os.Binder;

/**
 * What LauncherService hands to a client that binds to it.
 */
public class LauncherBinder extends Binder {
}
