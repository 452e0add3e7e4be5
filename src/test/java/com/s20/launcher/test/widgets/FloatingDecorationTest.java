/*
 * Robolectric tests for the floating decoration service, which adds one window holding the
 * decoration to the window manager. The first test starts the service with a frame array and
 * changes the size and rotation by broadcast. It then drags the window, switches to a Lottie
 * decoration read from the files directory, and finally destroys the service. The second test
 * saves a decoration and checks that a newly created service shows it again, including the flip
 * interval saved on older API levels.
 */
package com.s20.launcher.test.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.airbnb.lottie.LottieAnimationView;
import com.collection.dalnorio.widgets.EffectFloatingWindowService;
import com.s20.launcher.cool.R;
import com.s20.launcher.test.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The floating decoration, started with its intent as the decoration picker starts it. */
@RunWith(RobolectricTestRunner.class)
public class FloatingDecorationTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Views currently added to the shadow window manager; each decoration window is one entry.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Expected decoration width for a size setting: (size * 1.9 + 10) dp, scaled by density. For
     * example, at density 1, size 50 gives 105 px and size 100 gives 200 px.
     */
    private int px(int size) {
        return (int) ((size * 1.9 + 10) * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Broadcasts go only to this app's package, and the idle lets the service's receiver run
     * before the test asserts.
     */
    private void send(Intent intent) {
        ctx.sendBroadcast(intent.setPackage(ctx.getPackageName()));
        Starter.idle();
    }

    @Test
    public void showsTheDecorationFollowsItsSettingsAndTheFingerAndSaysWhenItStops() throws Exception {
        // The decoration is given as a resource reference to a frame array, which yields three
        // frames in the flipper.
        Starter.Report r = Starter.start("com.collection.dalnorio.widgets.EffectFloatingWindowService", null, null,
                "decorationId:res=array/decoration_frames");
        assertEquals(1, windows().size());
        ViewFlipper flipper = (ViewFlipper) ((ViewGroup) windows().get(0)).getChildAt(0);
        assertEquals(3, flipper.getChildCount());
        // Before any setting arrives, the width matches size 50.
        assertEquals(px(50), flipper.getLayoutParams().width);

        // New size and rotation values arrive by broadcast and are applied to the flipper at once.
        send(new Intent("EffectAdjustValues").putExtra("sizeValue", 100).putExtra("rotateValue", 90));
        assertEquals(px(100), flipper.getLayoutParams().width);
        assertEquals(90f, flipper.getRotation(), 0f);

        FrameLayout window = (FrameLayout) windows().get(0);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
        int x = at.x, y = at.y;
        long t = SystemClock.uptimeMillis();
        // The window follows the finger's movement. A move from (100,100) to (140,70) shifts it by
        // +40 in x and -30 in y.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 140, 70, 0));
        at = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
        assertEquals(x + 40, at.x);
        assertEquals(y - 30, at.y);

        // A minimal Lottie JSON is written as decoration 7 in the files directory, and choosing
        // that id replaces the flipper with a LottieAnimationView in the same single window.
        File lottie = new File(ctx.getFilesDir(), "decoration/7.json");
        lottie.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(lottie)) {
            out.write("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}".getBytes("UTF-8"));
        }
        send(new Intent("DecorationValue").putExtra("decoration", 7));
        assertEquals(1, windows().size());
        LottieAnimationView view = (LottieAnimationView) ((ViewGroup) windows().get(0)).getChildAt(0);
        // The composition loads in the background, so the test polls up to 100 times at 20 ms
        // intervals, about two seconds, idling the main looper each time.
        for (int i = 0; i < 100 && view.getComposition() == null; i++) {
            Thread.sleep(20);
            Starter.idle();
        }
        assertNotNull(view.getComposition());

        // Destroying the service removes its window, and somewhere among the recorded broadcasts
        // it must announce EffectWidgetServiceStopped.
        r.serviceController.destroy();
        assertTrue(windows().isEmpty());
        boolean stopped = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            stopped |= "EffectWidgetServiceStopped".equals(i.getAction());
        }
        assertTrue(stopped);
    }

    @Test
    public void aRestartedServiceShowsTheSavedDecoration() {
        // Saving the frame array lets a service created without an intent show it again. The
        // newest window holds the three frames.
        EffectFloatingWindowService.saveDecoration(ctx, new ViewFlipper(ctx), R.array.decoration_frames);
        Robolectric.buildService(EffectFloatingWindowService.class).create();
        ViewFlipper flipper = (ViewFlipper) ((ViewGroup) windows().get(windows().size() - 1)).getChildAt(0);
        assertEquals(3, flipper.getChildCount());

        // Below API 29 the flipper's interval can't be read, so the 100 ms fallback is saved.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        EffectFloatingWindowService.saveDecoration(ctx, new ViewFlipper(ctx), R.array.decoration_frames);
        // The fallback interval is stored as flip_interval in the floating_config preferences.
        assertEquals(100, ctx.getSharedPreferences("floating_config", Context.MODE_PRIVATE).getInt("flip_interval", -1));
    }
}
