/*
 * Each setter finds its view in the theme_dialog layout, sets a string resource on it and makes it
 * visible. Parts a caller never sets stay as the layout leaves them.
 */
package com.s20.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.s20.launcher.cool.R;

/**
 * The app's plain dialog: a title, a message, up to two buttons and a custom slot
 * ({@code R.id.custom}, hidden until a caller fills it).
 */
public class ThemeDialog extends Dialog {

    public ThemeDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_dialog);
    }

    public void setTitleRes(int resId) {
        showText(R.id.dialog_title, resId);
    }

    public void setMessageRes(int resId) {
        showText(R.id.dialog_message, resId);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        showButton(R.id.dialog_positive, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        showButton(R.id.dialog_negative, textId, listener);
    }

    private void showText(int viewId, int resId) {
        TextView text = (TextView) findViewById(viewId);
        text.setText(resId);
        text.setVisibility(View.VISIBLE);
    }

    private void showButton(int viewId, int textId, View.OnClickListener listener) {
        Button button = (Button) findViewById(viewId);
        button.setText(textId);
        // The listener is stored as given, so a tap dismisses the dialog only if the listener does
        // so.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
