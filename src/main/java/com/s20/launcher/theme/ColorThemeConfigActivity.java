/*
 * Opens an otherwise empty screen under the colour theme title; launch starts it from any context.
 */
package com.s20.launcher.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.s20.launcher.cool.R;

/**
 * The colour theme's settings screen; it only opens, under its title.
 */
public class ColorThemeConfigActivity extends Activity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ColorThemeConfigActivity.class);
        // NEW_TASK lets launch be called with a context that is not an activity, such as the
        // application or a receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.color_theme_title);
    }
}
