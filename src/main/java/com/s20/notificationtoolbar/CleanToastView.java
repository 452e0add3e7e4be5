/*
 * A text view that adds itself as an overlay window in the middle of the screen, then removes
 * itself on the main thread 2.5 seconds later. The constructor styles it. show sets the text,
 * builds the window parameters, and falls back to a standard toast when the window manager refuses
 * the view.
 */
package com.s20.notificationtoolbar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.s20.launcher.cool.R;

/**
 * The boost result, shown over any screen for a moment like a toast. It needs the draw-over-apps
 * permission; without it the text goes to a plain toast.
 */
public class CleanToastView extends TextView {

    public CleanToastView(Context context) {
        super(context);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(context.getResources().getColor(R.color.notification_toolbar_bg_black));
        setTextColor(context.getResources().getColor(R.color.notification_toolbar_black_bg_font_color));
    }

    public void show(CharSequence text) {
        setText(text);
        final WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // From Android O onwards an overlay needs TYPE_APPLICATION_OVERLAY, while older releases
        // use TYPE_PHONE. The window is neither focusable nor touchable, so keys and taps pass
        // through to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        try {
            manager.addView(this, params);
        } catch (RuntimeException e) {
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
            return;
        }
        // The removal is only scheduled after addView has succeeded, so removeView has an attached
        // view to take out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.removeView(CleanToastView.this);
            }
        }, 2500);
    }
}
