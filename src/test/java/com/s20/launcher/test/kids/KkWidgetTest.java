/*
 * Tests the contact, frame and photo-frame widget screens. A test provider stands in for the
 * contacts data. The frame tests read and write RahmenStore configs by widget id, and they check
 * the broadcasts sent after each choice. Native graphics mode lets the framed bitmap be decoded
 * and checked pixel by pixel.
 */
package com.s20.launcher.test.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.s20.kkwidget.rahmen.util.MySurfaceView;
import com.s20.kkwidget.rahmen.util.RahmenConfig;
import com.s20.kkwidget.rahmen.util.RahmenStore;
import com.s20.launcher.cool.R;
import com.s20.launcher.test.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KkWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's contacts: one row per number, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The rows ignore the selection and order, and fill whatever projection is asked for
            // by position: name, number, then two numbers. There are two rows for Adam, and Nobody
            // has a null number.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"Zoe", "555-1", 0, 1});
            c.addRow(new Object[]{"Adam", "555-3", 0, 2});
            c.addRow(new Object[]{"Adam", "555-2", 0, 2});
            c.addRow(new Object[]{"Nobody", null, 0, 3});
            return c;
        }

        /**
         * Only reading is provided; the write methods change nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedContactIsSavedForTheWidget() throws Exception {
        // Registered under the contacts authority, so the picker's queries reach this provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Starter.Report r = Starter.start("com.s20.kkwidget.kkcontact.ContactsSelectActivity", null, null, "widget_id:int=9");
        ListView list = r.activity.findViewById(android.R.id.list);
        // Nobody's row has no number and is dropped. The rest are sorted by name, with Adam's two
        // numbers kept in provider order, which puts Zoe at position 2.
        assertEquals(3, list.getCount());
        assertEquals(Arrays.asList("Adam", "555-3", "Adam", "555-2", "Zoe", "555-1"), r.texts);
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The chosen number is saved under the widget id followed by "_number"; for widget 9 that
        // is "9_number".
        assertEquals("555-1", app.getSharedPreferences("kk_contact_widget", Context.MODE_PRIVATE).getString("9_number", null));
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void aChosenFrameIsSavedForTheWidget() throws Exception {
        Starter.Report r = Starter.start("com.s20.kkwidget.rahmen.SelectRahmenActivity", null, null, "widget_id:int=5");
        GridView grid = r.activity.findViewById(R.id.rahmen_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The first frame in the grid has the type "Love", and choosing it saves that type for
        // widget 5 before the broadcast is sent.
        assertEquals("Love", new RahmenStore(app).getConfig(5).getType());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.s20.rahmen.ACTION_SELECT_RAHMEN_TO_PHOTO", sent.getAction());
        assertEquals(5, sent.getIntExtra("widget_id", 0));
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void thePhotoIsFramedAndReplacesTheWidgetsOldOne() throws Exception {
        RahmenConfig config = new RahmenConfig();
        config.setWidgetId(5);
        config.setType("Frame");
        config.setPhotos(new ArrayList<>(Arrays.asList("old.png")));
        new RahmenStore(app).saveConfig(config);
        // An empty old.png stands for widget 5's previous photo; it must be gone after framing.
        new File(app.getFilesDir(), "old.png").createNewFile();
        // A 1000×1000 plain green PNG is served from a content URI, so the decoded photo has one
        // known colour.
        Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/photo/1");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        Starter.Report r = Starter.start("com.s20.kkwidget.rahmen.CropPhotoActivity", null, uri.toString(), "widget_id:int=5");
        MySurfaceView panel = r.activity.findViewById(R.id.rahmen_panel);
        // Destroying and recreating the surface checks that the panel still has its photo to draw
        // after a return.
        panel.surfaceDestroyed(panel.getHolder()); // the screen was left a while, and comes back
        panel.surfaceCreated(panel.getHolder());
        r.activity.findViewById(R.id.action).performClick();

        String[] files = app.getFilesDir().list((dir, name) -> name.endsWith(".png"));
        // Exactly one PNG must remain: a new name, recorded as the widget's first photo.
        assertEquals(1, files.length);
        assertFalse("old.png".equals(files[0]));
        assertEquals(files[0], new RahmenStore(app).getConfig(5).getPhotos().get(0));
        Bitmap framed = BitmapFactory.decodeStream(app.openFileInput(files[0]));
        // Pixel (200, 200) lies inside the photo and stays green, while pixel (5, 5) lies on the
        // frame border and has the frame's colour.
        assertEquals(Color.GREEN, framed.getPixel(200, 200));
        assertEquals(Color.rgb(30, 136, 229), framed.getPixel(5, 5));
        assertEquals("com.s20.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void withoutAChosenFrameThePhotoScreenCloses() throws Exception {
        // Widget 6 has no saved frame config, so the crop screen finishes at once.
        Starter.Report r = Starter.start("com.s20.kkwidget.rahmen.CropPhotoActivity", null, "content://media/photo/1", "widget_id:int=6");
        assertTrue(r.activity.isFinishing());
    }
}
