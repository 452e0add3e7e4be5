/*
 * Robolectric tests that drive the widget-box providers the way the system would. Each test binds
 * a widget id and seeds that id's "widget_data_<id>" preferences. It then sends the update
 * broadcast and reads back the views that Robolectric's AppWidgetManager shadow holds for the id.
 * Taps go through Starter.tap. Activities and services they start are taken from the application
 * shadow and run with Starter.start, so each check follows the path from preferences to views.
 * Dates are computed from today, so the expectations hold on whatever day the tests run.
 */
package com.s20.launcher.test.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.s20.launcher.test.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.FontType;
import unnamed.TextEffectHelper;

/** The widgets of the widget box, each started as the home screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBoxTest {

    /**
     * Joined with a provider's simple class name, it gives both the ComponentName and the intent's
     * target, so "RolldiceWidget" becomes the full provider class name.
     */
    private static final String PKG = "com.collection.widgetbox.widgets.";
    /**
     * The same application context the code under test uses, so preferences written here are the
     * ones the providers read.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Binds a new id to the provider, saves its settings, and sends the system's update. */
    private int place(String provider, Object... settings) throws Exception {
        // Each call gets a fresh id and therefore its own preference file, so tests that place
        // several widgets never share settings.
        int id = Starter.bindWidget(new ComponentName(ctx, PKG + provider));
        SharedPreferences.Editor e = prefs(id).edit();
        // Settings come as name/value pairs: even indexes are keys and odd ones are values. An
        // odd-length array throws at settings[k + 1], and a value that is neither Integer, Boolean
        // nor String throws ClassCastException. For example, ("dice_number", 4) becomes
        // putInt("dice_number", 4).
        for (int k = 0; k < settings.length; k += 2) {
            Object v = settings[k + 1];
            if (v instanceof Integer) e.putInt((String) settings[k], (Integer) v);
            else if (v instanceof Boolean) e.putBoolean((String) settings[k], (Boolean) v);
            else e.putString((String) settings[k], (String) v);
        }
        // commit writes synchronously, so every setting is stored before the update is sent.
        e.commit();
        // The id travels in EXTRA_APPWIDGET_IDS as a one-element array, the form the system's own
        // update uses.
        Intent update = Starter.intent(PKG + provider, AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, null)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        Starter.start(update);
        return id;
    }

    /**
     * Holds the widget's settings: the file place fills and that tests read back to see what a
     * tap, the editor or a deletion changed.
     */
    private SharedPreferences prefs(int id) {
        return ctx.getSharedPreferences("widget_data_" + id, Context.MODE_PRIVATE);
    }

    /**
     * The views Robolectric's AppWidgetManager shadow keeps for the id. Tests call it again after
     * each tap so they check the latest drawing.
     */
    private View shown(int id) {
        return shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
     * layout lacks it.
     */
    private static String text(View widget, int viewId) {
        return ((TextView) widget.findViewById(viewId)).getText().toString();
    }

    /**
     * Compares resource ids rather than pixels: the shadow reports which R.drawable the image was
     * made from, so a bitmap built at run time gives no drawable resource id to match.
     */
    private static int image(View widget, int viewId) {
        return shadowOf(((ImageView) widget.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Today shifted by the given number of days in the default time zone, formatted as yyyyMMdd,
     * the form the countdown's target_date holds.
     */
    private static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    @Test
    public void diceShowsAFaceRollsOnATapAndForgetsItsDataWhenDeleted() throws Exception {
        // A saved face of 4 must already show as number_4 before any tap.
        int id = place("RolldiceWidget", "dice_number", 4);
        View widget = shown(id);
        assertEquals(R.drawable.number_4, image(widget, R.id.dice_image));
        assertNotNull(((ImageView) widget.findViewById(R.id.dice_bg)).getDrawable());

        // After the tap the new face is read back from the preferences and mapped to faces[rolled
        // - 1]. A missing key gives 0 and then throws ArrayIndexOutOfBounds.
        Starter.tap(widget, R.id.widget_container);
        int rolled = prefs(id).getInt("dice_number", 0);
        int[] faces = {R.drawable.number_1, R.drawable.number_2, R.drawable.number_3,
                R.drawable.number_4, R.drawable.number_5, R.drawable.number_6};
        assertEquals(faces[rolled - 1], image(shown(id), R.id.dice_image));

        // The DELETED broadcast for this id must empty the widget's entire preference file.
        Starter.start(Starter.intent(PKG + "RolldiceWidget", AppWidgetManager.ACTION_APPWIDGET_DELETED, null, null)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(prefs(id).getAll().isEmpty());
    }

    @Test
    public void todoTogglesItsItemsAndIsEditedInTheEditor() throws Exception {
        // The list and checkbox states are JSON strings. Here two items come with four states, so
        // slots three and four have no text.
        int id = place("TodoWidget", "type", "Todo1", "font_scan", 0,
                "edit_todo_list", "[\"Milk\",\"Bread\"]", "edit_todo_checkbox_state", "[true,false,false,false]");
        View widget = shown(id);
        assertEquals("Milk", text(widget, R.id.text1));
        // The third slot has no item, so it shows the placeholder text.
        assertEquals("Please add to-do", text(widget, R.id.text3));
        assertEquals(R.drawable.todo_1_did, image(widget, R.id.checkbox_1));
        // The date label must be two digits, a dot, two digits, a space and three word characters.
        assertTrue(text(widget, R.id.date_text).matches("\\d\\d\\.\\d\\d \\w{3}"));

        // Tapping the second box flips only index 1 of the saved array, and the redrawn box shows
        // the checked image.
        Starter.tap(widget, R.id.checkbox_2);
        assertEquals("[true,true,false,false]", prefs(id).getString("edit_todo_checkbox_state", ""));
        assertEquals("Bread", text(shown(id), R.id.text2));
        assertEquals(R.drawable.todo_1_did, image(shown(id), R.id.checkbox_2));

        // The background tap starts the editor with the action "Update_action_<id>". The test
        // launches it with Starter.start, whose Report lists the texts shown.
        Starter.tap(shown(id), R.id.iv_bg);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Update_action_" + id, edit.getAction());
        Starter.Report editor = Starter.start(edit);
        assertTrue(editor.texts.contains("Milk"));
        // The third field gets "Eggs" and font index 1 is picked. Saving appends the item to the
        // JSON list, and the widget draws it through applyFont with FontType.BOLD.
        View screen = editor.activity.getWindow().getDecorView();
        ((TextView) screen.findViewById(R.id.ed_todo_3)).setText("Eggs");
        ((com.collection.dalnorio.customview.FontScanSectionView) screen.findViewById(R.id.font_scan_section))
                .setSelectedFontIndex(1);
        Starter.tap(screen, R.id.save_button);
        assertEquals("[\"Milk\",\"Bread\",\"Eggs\"]", prefs(id).getString("edit_todo_list", ""));
        assertEquals(TextEffectHelper.applyFont("Eggs", FontType.BOLD), text(shown(id), R.id.text3));
    }

    @Test
    public void calendarGivesTheMonthsCellsAfterItsBlanks() throws Exception {
        // The calendar service is started directly. Its Report's texts are the month's cells in
        // order.
        Starter.Report r = Starter.start(PKG + "DateService", null, null, null);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        // DAY_OF_WEEK runs from Sunday = 1, so a month whose first day is a Wednesday (4) has 3
        // blanks. A 31-day month then gives 3 + 31 = 34 cells, and cell 3 reads "1".
        int blanks = c.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(blanks + c.getActualMaximum(Calendar.DATE), r.texts.size());
        assertEquals("1", r.texts.get(blanks));
        if (blanks > 0) assertEquals("", r.texts.get(blanks - 1));

        // Each widget's cells take its own set's layout, whatever set was saved last.
        prefs(7).edit().putString("type", "WidgetSet3").commit();
        // savedWidgetId names widget 7, while the factory is asked for widget 2 through the
        // "widgetIds" extra. getViewAt(0) is the first cell's layout.
        ctx.getSharedPreferences("WidgetConfigPreferences", Context.MODE_PRIVATE).edit().putString("savedWidgetId", "7").commit();
        RemoteViewsService service = (RemoteViewsService) r.service;
        assertEquals(R.layout.calendar_day4,
                service.onGetViewFactory(new Intent().putExtra("widgetIds", 2)).getViewAt(0).getLayoutId());
    }

    @Test
    public void countdownShowsTheDaysToItsDate() throws Exception {
        // The number is the count of whole days from today to target_date, so day(10) shows "10".
        View widget = shown(place("CountDownWidget", "type", "CountDown2", "theme", 0, "background", "bg_def",
                "title", "Trip", "target_date", day(10)));
        assertEquals("10", text(widget, R.id.num_day_tv));
        assertEquals("Trip", text(widget, R.id.tv_title));
        // Type CountDown2 with theme 0 and "bg_def" must show bg_count_down_2_1.
        assertEquals(R.drawable.bg_count_down_2_1, image(widget, R.id.iv_bg));

        // White chosen on a style whose own text is black.
        widget = shown(place("CountDownWidget", "type", "CountDown2", "theme", 1, "background", "bg_def",
                "font_color", 1, "target_date", day(10)));
        // font_color 1 must give Color.WHITE.
        assertEquals(Color.WHITE, ((TextView) widget.findViewById(R.id.num_day_tv)).getCurrentTextColor());
    }

    @Test
    public void aPassedRepeatingCountdownMovesToItsNextDate() throws Exception {
        // event_repeat 1 steps a past date forward a week at a time to the first date not before
        // today: -10 + 7 = -3, then -3 + 7 = 4, so 4 days remain.
        int weekly = place("CountDownWidget", "theme", 0, "background", "bg_def", "event_repeat", 1,
                "target_date", day(-10));
        assertEquals("4", text(shown(weekly), R.id.num_day_tv));
        String next = day(4);
        // date_tv shows the next date as yyyy-MM-dd, built here by cutting day(4) into its parts.
        assertEquals(next.substring(0, 4) + "-" + next.substring(4, 6) + "-" + next.substring(6), text(shown(weekly), R.id.date_tv));
        // Only the shown date moves; the saved target_date keeps its original value.
        assertEquals(day(-10), prefs(weekly).getString("target_date", ""));

        // Counted from the 31st, a monthly event falls on each month's last day.
        int monthly = place("CountDownWidget", "theme", 0, "background", "bg_def", "event_repeat", 2,
                "target_date", "20250131");
        // Today is never after the current month's last day, so the next monthly date counted from
        // a 31st is this month's last day.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE));
        String last = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime());
        assertEquals(last, text(shown(monthly), R.id.date_tv));
        assertEquals("20250131", prefs(monthly).getString("target_date", ""));

        // event_repeat 3 from a Feb 29 expects the next Feb 29. The loop adds 4 years while
        // today's yyyyMMdd string sorts after year + "0229". Equal-length digit strings sort like
        // the dates they encode.
        int leap = place("CountDownWidget", "theme", 0, "background", "bg_def", "event_repeat", 3,
                "target_date", "20200229");
        int year = 2020;
        while (day(0).compareTo(year + "0229") > 0) year += 4;
        assertEquals(year + "-02-29", text(shown(leap), R.id.date_tv));
    }

    @Test
    public void quoteShowsItsTextOnItsBackgroundOrItsSavedImage() throws Exception {
        // Style 3 with a title shows the title over a resource background.
        View titled = shown(place("QuoteWidget", "type", "Quote3", "title", "Carpe diem", "background", "bg_def"));
        assertEquals("Carpe diem", text(titled, R.id.iv_text));
        assertNotNull(((ImageView) titled.findViewById(R.id.iv_bg)).getDrawable());

        // A PNG in cache/quote_images, with current_image_index 0 in "quote_widget_prefs", makes
        // style 2 draw a BitmapDrawable instead of a resource.
        File dir = new File(ctx.getCacheDir(), "quote_images");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ctx.getSharedPreferences("quote_widget_prefs", Context.MODE_PRIVATE).edit().putInt("current_image_index", 0).commit();
        View image = shown(place("QuoteWidget", "type", "Quote2"));
        assertTrue(((ImageView) image.findViewById(R.id.iv_bg)).getDrawable() instanceof BitmapDrawable);

        // Style 1 crops a band of 0.48 of the width; a wider image keeps its full height.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            // For a 100 × 40 image the band is 0.48 × 100 = 48 px wide and all 40 px high.
            Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View wide = shown(place("QuoteWidget", "type", "Quote1"));
        assertTrue(((ImageView) wide.findViewById(R.id.iv_bg)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void musicSendsItsMediaKeysAndItsPlayIconFollowsThePlayState() throws Exception {
        int id = place("MusicWidget");
        // With no settings the play button starts as music_1_pause.
        assertEquals(R.drawable.music_1_pause, image(shown(id), R.id.iv_play));

        // The next tap starts a service. Running it must dispatch KEYCODE_MEDIA_NEXT, which the
        // AudioManager shadow records.
        Starter.tap(shown(id), R.id.iv_next);
        Starter.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());

        // Once music is reported active, the play tap must redraw the icon as music_1_play.
        shadowOf(audio).setIsMusicActive(true);
        Starter.tap(shown(id), R.id.iv_play);
        Starter.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The play key is read at index 2, so the next tap must have dispatched two events before
        // it.
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, shadowOf(audio).getDispatchedMediaKeyEvents().get(2).getKeyCode());
        assertEquals(R.drawable.music_1_play, image(shown(id), R.id.iv_play));

        // A background tap opens an activity whose "widget_name" extra is "Music".
        Starter.tap(shown(id), R.id.rl_bg);
        assertEquals("Music", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("widget_name"));
    }

    /**
     * NATIVE graphics mode gives real pixels, so getPixel can compare the photo, frame and widget
     * bitmaps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFrameShowsItsPhotoInTheFramesOpeningUnderTheFrame() throws Exception {
        int id = place("PhotoFrameWidget");
        Bitmap shownPhoto = ((BitmapDrawable) ((ImageView) shown(id).findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        Bitmap photo = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.photo_frame_def_1);
        Bitmap frame = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.photo_frame_1_1);
        int w = shownPhoto.getWidth(), h = shownPhoto.getHeight();
        // The centre pixel must match the default photo's corner pixel. A pixel 2 px in from the
        // left edge must match the frame's corner pixel.
        assertEquals(photo.getPixel(0, 0), shownPhoto.getPixel(w / 2, h / 2));
        assertEquals(frame.getPixel(0, 0), shownPhoto.getPixel(2, h / 2));

        Starter.tap(shown(id), R.id.rl_bg);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no saved type the widget is Frame1, and the editor receives it as "CATEGORY".
        assertEquals("Frame1", edit.getStringExtra("CATEGORY"));
        // Saving from the editor without changes must still leave a BitmapDrawable in the photo
        // view.
        Starter.tap(Starter.start(edit).activity.getWindow().getDecorView(), R.id.save_button);
        assertTrue(((ImageView) shown(id).findViewById(R.id.iv_photo)).getDrawable() instanceof BitmapDrawable);

        // Each theme of a group pairs its frame with that frame's own mask.
        Object[][] themes = {{"Frame12", 1, R.drawable.photo_frame_12_1}, {"Frame12", 4, R.drawable.photo_frame_13_1},
                {"Frame17", 5, R.drawable.photo_frame_19_1}};
        // Rows hold type, theme index and the expected frame: theme 4 of Frame12 uses
        // photo_frame_13_1, and theme 5 of Frame17 uses photo_frame_19_1.
        for (Object[] t : themes) {
            id = place("PhotoFrameWidget", "type", t[0], "theme", t[1], "photo", "photo_path_def");
            shownPhoto = ((BitmapDrawable) ((ImageView) shown(id).findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
            frame = BitmapFactory.decodeResource(ctx.getResources(), (Integer) t[2]);
            // Only the left-edge pixel is checked, against the expected frame's corner.
            assertEquals(frame.getPixel(0, 0), shownPhoto.getPixel(2, shownPhoto.getHeight() / 2));
        }
    }
}
