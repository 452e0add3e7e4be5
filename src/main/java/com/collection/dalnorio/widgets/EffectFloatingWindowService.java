/*
 * Keeps one decoration in an overlay window above other apps: either a Lottie animation parsed
 * from a JSON file or a ViewFlipper cycling the drawables of an array resource. Its settings come
 * from three preference files. "DecorationView" holds the Lottie id and start progress,
 * "floating_config" holds the flipper resource and interval, and "EffectAdjustView" holds the size
 * and rotation. saveDecoration stores a choice and starts the service. onCreate and onStartCommand
 * pick a view and pass it to showFloatingView, which replaces any existing window, applies size
 * and rotation, and places the view. onCreate also registers a non-exported receiver for three
 * config actions, and onDestroy removes both the window and the receiver.
 */
package com.collection.dalnorio.widgets;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import unnamed.CompositionListener;
import unnamed.DecorationHelper;
import unnamed.EffectReceiver;
import unnamed.FloatingTouchListener;

public class EffectFloatingWindowService extends Service {

    /**
     * 0 means no ViewFlipper decoration, and createViewFlipper returns null for it.
     */
    public static final int defaultDecoration = 0;
    public WindowManager windowManager;
    public View floatingView;
    public FrameLayout floatingContainer;
    /**
     * Measured in onCreate and used to place the window.
     */
    public int screenWidth, screenHeight;
    public float touchX, touchY;

    public boolean isVisible;
    public EffectReceiver configReceiver;

    /**
     * Lines are joined without line breaks, which valid JSON does not need. A missing file returns
     * without loading anything, and read errors are only printed. The composition is parsed
     * asynchronously and handed to CompositionListener together with startProgress.
     */
    public static void loadLottieFile(LottieAnimationView lottieView, String filePath, float startProgress) {
        File animFile = new File(filePath);
        if (!animFile.exists()) return;

        try {
            FileInputStream fis = new FileInputStream(animFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            fis.close();

            LottieCompositionFactory.fromJsonString(builder.toString(), null).addListener(new CompositionListener(lottieView, startProgress));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the decoration type and id in "floating_config". It then starts the service with
     * that id plus the Lottie id and progress from "DecorationView", so onStartCommand can build
     * the view from the intent.
     */
    public static void saveDecoration(Context context, View decoration, int decorationId) {
        SharedPreferences pref = context.getSharedPreferences("floating_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if (decoration instanceof ViewFlipper) {
            ViewFlipper flipper = (ViewFlipper) decoration;
            // The flip interval is read only on API 29 and up; earlier versions store the 100 ms
            // fallback.
            int flipInterval = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? flipper.getFlipInterval() : 100;

            editor.putString("decoration_type", "ViewFlipper");
            // createViewFlipper reads this back as the flip interval.
            editor.putInt("flip_interval", flipInterval);

        } else if (decoration instanceof LottieAnimationView) {
            editor.putString("decoration_type", "Lottie");
        }
        editor.putInt("decorationId", decorationId);
        editor.apply();

        Intent intent = new Intent(context, EffectFloatingWindowService.class);
        intent.putExtra("decorationId", decorationId);

        SharedPreferences preferences = context.getSharedPreferences("DecorationView", Context.MODE_PRIVATE);
        intent.putExtra("decoration", preferences.getInt("decoration", 0));
        intent.putExtra("lottie_progress", preferences.getFloat("lottie_progress", 0.0f));
        context.startService(intent);
    }

    /**
     * The view must already carry FrameLayout.LayoutParams, as the views built in this class do.
     * The same pixel size goes to both width and height, and the rotation is in degrees.
     */
    public final void applySize(View view, int sizeValue, int rotateValue) {
        // Size value is scaled to a density-independent pixel size
        int px = (int) (((sizeValue * 1.9) + 10.0) * getResources().getDisplayMetrics().density);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = px;
        params.height = px;
        view.setLayoutParams(params);
        view.setRotation(rotateValue);
    }

    /**
     * A Lottie choice in "DecorationView" wins if DecorationHelper gives it a file path. Otherwise
     * the flipper id from "floating_config" is used, which yields null when it is 0.
     */
    public final View createDecorationView() {

        SharedPreferences preferences = getSharedPreferences("DecorationView", Context.MODE_PRIVATE);
        int lottieId = preferences.getInt("decoration", 0);
        int flipperId = getSharedPreferences("floating_config", Context.MODE_PRIVATE).getInt("decorationId", defaultDecoration);

        if (DecorationHelper.isLottie(lottieId)) {
            String filePath = DecorationHelper.getLottiePath(lottieId, this);
            if (filePath != null) {
                LottieAnimationView lottieView = new LottieAnimationView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                lottieView.setLayoutParams(lp);

                loadLottieFile(lottieView, filePath, preferences.getFloat("lottie_progress", 0.0f));
                return lottieView;
            }
        }
        return createViewFlipper(flipperId);
    }

    public final ViewFlipper createViewFlipper(int typeId) {
        // The default id produces no view, and every caller checks for null.
        if (typeId == defaultDecoration) return null;

        ViewFlipper flipper = new ViewFlipper(this);
        flipper.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        SharedPreferences floatingPrefs = getSharedPreferences("floating_config", Context.MODE_PRIVATE);
        // 100 ms applies when nothing is stored.
        flipper.setFlipInterval(floatingPrefs.getInt("flip_interval", 100));

        // The int array is used only for its length; the typed array supplies each drawable's
        // resource id, and it must be recycled after use.
        int[] array = getResources().getIntArray(typeId);
        TypedArray images = getResources().obtainTypedArray(typeId);

        for (int i = 0; i < array.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewFlipper.LayoutParams(ViewFlipper.LayoutParams.MATCH_PARENT, ViewFlipper.LayoutParams.MATCH_PARENT));

            imageView.setImageResource(images.getResourceId(i, 0));
            flipper.addView(imageView);
        }
        images.recycle();
        flipper.startFlipping();
        return flipper;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        configReceiver = new EffectReceiver(this, 12);

        IntentFilter filter = new IntentFilter();
        filter.addAction("EffectAdjustValues");
        filter.addAction("EDIT_EFFECT_ADJUST");
        filter.addAction("DecorationValue");

        // From API 33 the platform overload takes RECEIVER_NOT_EXPORTED directly, and on earlier
        // versions ContextCompat applies the equivalent, so the receiver stays unexported on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(configReceiver, filter, RECEIVER_NOT_EXPORTED);
         else ContextCompat.registerReceiver(this, configReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


        // Shows the stored choice right away; a following onStartCommand may replace it.
        View decorationView = createDecorationView();
        if (decorationView != null) showFloatingView(decorationView);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        View newDecorationView;
        // A null intent, as on a sticky restart, rebuilds the view from stored preferences alone.
        if (intent != null) {
            int decorationId = intent.getIntExtra("decorationId", 0);
            // -1 and -1.0 mark missing extras.
            int lottieId = intent.getIntExtra("decoration", -1);
            float progress = intent.getFloatExtra("lottie_progress", -1.0f);

            // An intent that names a Lottie decoration with a file path wins and returns at once.
            if (lottieId >= 0 && DecorationHelper.isLottie(lottieId)) {
                String filePath = DecorationHelper.getLottiePath(lottieId, this);
                if (filePath != null) {
                    LottieAnimationView lottieView = new LottieAnimationView(this);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    lottieView.setLayoutParams(lp);

                    // A missing or negative progress falls back to the stored one, and the negated
                    // test also catches NaN.
                    if (!(progress >= 0.0f)) progress = getSharedPreferences("DecorationView", Context.MODE_PRIVATE).getFloat("lottie_progress", 0.0f);
                    loadLottieFile(lottieView, filePath, progress);
                    showFloatingView(lottieView);
                    return START_STICKY;
                }
            }

            // Otherwise a nonzero flipper id builds a ViewFlipper.
            if (decorationId != defaultDecoration) {
                newDecorationView = createViewFlipper(decorationId);
                if (newDecorationView != null) showFloatingView(newDecorationView);
            } else {
                // With id 0, a stored Lottie choice is tried; if it has no file path, nothing new
                // is shown.
                SharedPreferences prefs = getSharedPreferences("DecorationView", Context.MODE_PRIVATE);
                lottieId = prefs.getInt("decoration", 0);
                if (DecorationHelper.isLottie(lottieId)) {
                    String filePath = DecorationHelper.getLottiePath(lottieId, this);
                    if (filePath != null) {
                        LottieAnimationView lottieView = new LottieAnimationView(this);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        lottieView.setLayoutParams(lp);

                        if (!(progress >= 0.0f)) progress = prefs.getFloat("lottie_progress", 0.0f);
                        loadLottieFile(lottieView, filePath, progress);
                        showFloatingView(lottieView);
                        return START_STICKY;
                    }
                } else {
                    // Neither the intent nor a stored Lottie applies, so createDecorationView
                    // decides, and it can still show a flipper from "floating_config".
                    newDecorationView = createDecorationView();
                    if (newDecorationView != null) showFloatingView(newDecorationView);
                }
            }
        } else {
            newDecorationView = createDecorationView();
            if (newDecorationView != null) showFloatingView(newDecorationView);
        }

        // START_STICKY asks the system to recreate the service after it is killed, and it delivers
        // a null intent then.
        return START_STICKY;
    }

    public final void showFloatingView(View view) {
        // Only one overlay exists at a time: the old container is removed first, and removal
        // errors are only printed.
        if (windowManager != null && floatingContainer != null) {
            try {
                windowManager.removeView(floatingContainer);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            floatingContainer = null;
        }

        floatingView = view;


        // These are the values EffectAdjustView writes, with the same defaults of 50 and 0.
        SharedPreferences preferences = getSharedPreferences("EffectAdjustView", Context.MODE_PRIVATE);
        int sizeValue = preferences.getInt("sizeValue", 50);
        int rotateValue = preferences.getInt("rotateValue", 0);

        // Same formula as applySize, needed here to center the window on the decoration.
        int decorationSize = (int) (((sizeValue * 1.9) + 10.0) * getResources().getDisplayMetrics().density);
        applySize(view, sizeValue, rotateValue);

        floatingContainer = new FrameLayout(this);
        // A view can have only one parent, so it is detached from any earlier container before
        // being added.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        floatingContainer.addView(view);

        // Uses the overlay window type from API 26 and the older phone type before that. The
        // window is not focusable, so key input stays with the app underneath.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // Centers the view horizontally and at 32% of the height. On a 1080 x 2400 screen with a
        // 210 px decoration, x = 540 - 105 = 435 and y = 768 - 105 = 663.
        layoutParams.x = (screenWidth / 2) - (decorationSize / 2);
        layoutParams.y = ((int) (screenHeight * 0.32d)) - (decorationSize / 2);

        // The listener receives the same layout params object that is added to the window.
        floatingContainer.setOnTouchListener(new FloatingTouchListener(this, layoutParams));
        windowManager.addView(floatingContainer, layoutParams);
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Announces the stop within this app's package only.
        Intent broadcast = new Intent("EffectWidgetServiceStopped");
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);

        try {
            // The window is removed only while it is still attached, and any errors are printed.
            if (windowManager != null && floatingContainer != null && floatingContainer.isAttachedToWindow()) windowManager.removeView(floatingContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The exception is caught and printed, so teardown still finishes.
            unregisterReceiver(configReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
