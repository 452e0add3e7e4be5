/*
 * Tests a photo-cropping activity that gets a photo and a mask written as PNGs into a temporary
 * folder. start passes both to Starter through the extras string. tap then polls the main looper
 * and redraws the window until find turns up an enabled, clickable Compose semantics node with the
 * wanted text, and invokes its click action. Each test then reads the result code, the result file
 * or the finishing state from the activity's Robolectric shadow.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoCropActivityTest {
    private static final String CLS = "com.welrovan.photocrop.PhotoCropActivity";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fresh ARGB_8888 bitmap is transparent, so with circle set only a black disc of radius w/2
     * at the centre is opaque; otherwise the whole image is red.
     */
    private File png(String name, int w, int h, boolean circle) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColor(circle ? Color.BLACK : Color.RED);
        if (circle) new Canvas(b).drawCircle(w / 2f, h / 2f, w / 2f, p);
        else b.eraseColor(Color.RED);
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps the Compose button showing the text, once it is enabled (5 s at most). */
    private static void tap(Activity activity, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            // The idle moves the looper's clock on, while the sleep further down gives real
            // background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Starter.draw(activity.getWindow().getDecorView(), "PhotoCropActivity"); // lays the screen out
            SemanticsNode node = find(activity.getWindow().getDecorView(), text);
            // A node that carries the disabled property is skipped, and the loop tries again on
            // the next round.
            if (node != null && !node.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled())) {
                node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                // Running the looper after the click lets the click's work, such as setting a
                // result or finishing, happen before the test asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no enabled button " + text);
    }

    private static SemanticsNode find(View v, String text) {
        if (v instanceof RootForTest) {
            for (SemanticsNode n : SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) v).getSemanticsOwner(), true, true)) {
                // Nodes without a text property give null here and are passed over.
                List<AnnotatedString> texts = n.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
                // The text is matched as a substring of the list's string form, and the node must
                // also have a click action; the first such node in tree order wins.
                if (texts != null && texts.toString().contains(text) && n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                    return n;
                }
            }
        }
        // Child views are searched depth-first, and the first match found is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SemanticsNode n = find(((ViewGroup) v).getChildAt(i), text);
                if (n != null) return n;
            }
        }
        return null;
    }

    private Starter.Report start() throws Exception {
        // The photo is a 300x150 red rectangle, passed as a one-entry URI list; the mask is a
        // 100x100 disc, passed as a plain string.
        return Starter.start(CLS, null, null, "is_select_images_uri:uris=file://" + png("photo.png", 300, 150, false)
                + ",mask_file=" + png("mask.png", 100, 100, true));
    }

    @Test
    public void confirmReturnsThePhotoCutToTheMask() throws Exception {
        Starter.Report r = start();
        tap(r.activity, "Confirm");
        ShadowActivity shadow = shadowOf(r.activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap out = BitmapFactory.decodeFile(shadow.getResultIntent().getData().getPath());
        // The result takes the mask's size: 100x100, not the photo's.
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(Color.RED, out.getPixel(50, 50));
        // Point (2,2) lies about 68 pixels from the disc's centre (50,50), outside its radius of
        // 50, so it must be fully transparent.
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
    }

    @Test
    public void cancelReturnsCancelledAndMissingInputCloses() throws Exception {
        Starter.Report r = start();
        tap(r.activity, "Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(r.activity).getResultCode());
        assertTrue(r.activity.isFinishing());
        // With no extras at all, the activity has to finish by itself.
        assertTrue(Starter.start(CLS, null, null, null).activity.isFinishing());
    }
}
