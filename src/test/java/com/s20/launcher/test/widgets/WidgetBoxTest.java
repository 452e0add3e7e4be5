package com.s20.launcher.test.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.s20.launcher.test.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private static final String PKG = "com.collection.widgetbox.widgets.";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Binds a new id to the provider, saves its settings, and sends the system's update. */
    private int place(String provider, Object... settings) throws Exception {
        int id = Starter.bindWidget(new ComponentName(ctx, PKG + provider));
        SharedPreferences.Editor e = prefs(id).edit();
        for (int k = 0; k < settings.length; k += 2) {
            Object v = settings[k + 1];
            if (v instanceof Integer) e.putInt((String) settings[k], (Integer) v);
            else if (v instanceof Boolean) e.putBoolean((String) settings[k], (Boolean) v);
            else e.putString((String) settings[k], (String) v);
        }
        e.commit();
        Intent update = Starter.intent(PKG + provider, AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, null)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        Starter.start(update);
        return id;
    }

    private SharedPreferences prefs(int id) {
        return ctx.getSharedPreferences("widget_data_" + id, Context.MODE_PRIVATE);
    }

    private View shown(int id) {
        return shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
    }

    private static String text(View widget, int viewId) {
        return ((TextView) widget.findViewById(viewId)).getText().toString();
    }

    private static int image(View widget, int viewId) {
        return shadowOf(((ImageView) widget.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    @Test
    public void diceShowsAFaceRollsOnATapAndForgetsItsDataWhenDeleted() throws Exception {
        int id = place("RolldiceWidget", "dice_number", 4);
        View widget = shown(id);
        assertEquals(R.drawable.number_4, image(widget, R.id.dice_image));
        assertNotNull(((ImageView) widget.findViewById(R.id.dice_bg)).getDrawable());

        Starter.tap(widget, R.id.widget_container);
        int rolled = prefs(id).getInt("dice_number", 0);
        int[] faces = {R.drawable.number_1, R.drawable.number_2, R.drawable.number_3,
                R.drawable.number_4, R.drawable.number_5, R.drawable.number_6};
        assertEquals(faces[rolled - 1], image(shown(id), R.id.dice_image));

        Starter.start(Starter.intent(PKG + "RolldiceWidget", AppWidgetManager.ACTION_APPWIDGET_DELETED, null, null)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(prefs(id).getAll().isEmpty());
    }

    @Test
    public void todoTogglesItsItemsAndIsEditedInTheEditor() throws Exception {
        int id = place("TodoWidget", "type", "Todo1", "font_scan", 0,
                "edit_todo_list", "[\"Milk\",\"Bread\"]", "edit_todo_checkbox_state", "[true,false,false,false]");
        View widget = shown(id);
        assertEquals("Milk", text(widget, R.id.text1));
        assertEquals("Please add to-do", text(widget, R.id.text3));
        assertEquals(R.drawable.todo_1_did, image(widget, R.id.checkbox_1));
        assertTrue(text(widget, R.id.date_text).matches("\\d\\d\\.\\d\\d \\w{3}"));

        Starter.tap(widget, R.id.checkbox_2);
        assertEquals("[true,true,false,false]", prefs(id).getString("edit_todo_checkbox_state", ""));
        assertEquals("Bread", text(shown(id), R.id.text2));
        assertEquals(R.drawable.todo_1_did, image(shown(id), R.id.checkbox_2));

        Starter.tap(shown(id), R.id.iv_bg);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Update_action_" + id, edit.getAction());
        Starter.Report editor = Starter.start(edit);
        assertTrue(editor.texts.contains("Milk"));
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
        Starter.Report r = Starter.start(PKG + "DateService", null, null, null);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        int blanks = c.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(blanks + c.getActualMaximum(Calendar.DATE), r.texts.size());
        assertEquals("1", r.texts.get(blanks));
        if (blanks > 0) assertEquals("", r.texts.get(blanks - 1));
    }

    @Test
    public void countdownShowsTheDaysToItsDate() throws Exception {
        View widget = shown(place("CountDownWidget", "type", "CountDown2", "theme", 0, "background", "bg_def",
                "title", "Trip", "target_date", day(10)));
        assertEquals("10", text(widget, R.id.num_day_tv));
        assertEquals("Trip", text(widget, R.id.tv_title));
        assertEquals(R.drawable.bg_count_down_2_1, image(widget, R.id.iv_bg));
    }

    @Test
    public void aPassedRepeatingCountdownMovesToItsNextDate() throws Exception {
        int weekly = place("CountDownWidget", "theme", 0, "background", "bg_def", "event_repeat", 1,
                "target_date", day(-10));
        assertEquals("4", text(shown(weekly), R.id.num_day_tv));
        String next = day(4);
        assertEquals(next.substring(0, 4) + "-" + next.substring(4, 6) + "-" + next.substring(6), text(shown(weekly), R.id.date_tv));
        assertEquals(next, prefs(weekly).getString("target_date", ""));

        int monthly = place("CountDownWidget", "theme", 0, "background", "bg_def", "event_repeat", 2,
                "target_date", "20250131");
        String date = text(shown(monthly), R.id.date_tv);
        Calendar shown = Calendar.getInstance();
        shown.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        assertTrue(date, shown.after(Calendar.getInstance()) && Integer.parseInt(date.substring(8)) <= 31);
    }

    @Test
    public void quoteShowsItsTextOnItsBackgroundOrItsSavedImage() throws Exception {
        View titled = shown(place("QuoteWidget", "type", "Quote3", "title", "Carpe diem", "background", "bg_def"));
        assertEquals("Carpe diem", text(titled, R.id.iv_text));
        assertNotNull(((ImageView) titled.findViewById(R.id.iv_bg)).getDrawable());

        File dir = new File(ctx.getCacheDir(), "quote_images");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ctx.getSharedPreferences("quote_widget_prefs", Context.MODE_PRIVATE).edit().putInt("current_image_index", 0).commit();
        View image = shown(place("QuoteWidget", "type", "Quote2"));
        assertTrue(((ImageView) image.findViewById(R.id.iv_bg)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void lettersTakeTheirUnicodeStyles() {
        assertEquals("\uD835\uDC00\uD835\uDFCF", TextEffectHelper.applyFont("A1", FontType.BOLD));
        // Script has no letters of its own where older symbols stand for them.
        assertEquals("\u212C\uD835\uDCB6", TextEffectHelper.applyFont("Ba", FontType.SCRIPT));
        assertEquals("\u24EA\u2460\u24B6-", TextEffectHelper.applyFont("01A-", FontType.CIRCLED));
        assertEquals("a\u0332b\u0332", TextEffectHelper.applyFont("ab", FontType.UNDERLINE));
        assertFalse(TextEffectHelper.applyFont("x", FontType.DEFAULT).length() > 1);
    }
}
