package com.collection.widgetbox.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.collection.widgetbox.edit.EditActivity;
import com.s20.launcher.cool.R;
import imaging.FrameBitmapHelper;

import java.util.Objects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.FontType;
import unnamed.StringBuilderHelper;
import unnamed.TextEffectHelper;
import unnamed.WidgetInfoHelper;
import unnamed.WidgetUtils;

public class TodoWidget extends BaseWidgets {
    public final int widgetId;
    public final int todoId;
    public final String background;
    public final Context context;
    public final RemoteViews views;
    public final int[] backgroundDrawables = {
            R.drawable.todo_1_bg_1,
            R.drawable.todo_2_bg_1,
            R.drawable.todo_3_bg_1,
            R.drawable.todo_4_bg_1,
            R.drawable.todo_5_bg_1,
            R.drawable.todo_6_bg_1,
            R.drawable.todo_7_bg_1,
            R.drawable.todo_8_bg_1
    };
    /**
     * Leaves every field zero or null and builds no views, so nothing is drawn or pushed for an
     * instance made this way.
     */
    public TodoWidget() {
        widgetId = todoId = 0;
        background = null;
        context = null;
        views = null;
    }

    public TodoWidget(final int widgetId, AppWidgetManager appWidgetManager,Context context, String name) {
        int[] layouts = {
                R.layout.todo_widget_layout_1_preview,
                R.layout.todo_widget_layout_2,
                R.layout.todo_widget_layout_3_preview,
                R.layout.todo_widget_layout_4,
                R.layout.todo_widget_layout_5_preview,
                R.layout.todo_widget_layout_6,
                R.layout.todo_widget_layout_7_preview,
                R.layout.todo_widget_layout_8,
        };
        this.widgetId = widgetId;
        this.context = context;

        // Убираем "Todo" из name и парсим номер
        String todoIdStr = name.replace("Todo", "");
        if (todoIdStr.isEmpty()) {
            this.todoId = 1;
        } else {
            this.todoId = Integer.parseInt(todoIdStr);
        }

        // Получаем настройки из SharedPreferences
        SharedPreferences pref = WidgetInfoHelper.getPreferences(context, widgetId, Context.MODE_PRIVATE, "widget_data_");
        pref.getInt("theme", 0);
        pref.getInt("font_color", -1);
        pref.getInt("font_scan", 0);
        background = pref.getString("background", "");

        // Загружаем разметку виджета через RemoteViews
        this.views = new RemoteViews(context.getPackageName(), layouts[todoId - 1]);

        // A tap on the background opens EditActivity with the widget's name, stored size and
        // category; the update action set here carries this widgetId.
        Intent intent = new Intent(context, EditActivity.class);
        WidgetUtils.setUpdateAction("Update_action_", widgetId, intent, "need_update_widget_id", widgetId);
        intent.putExtra("widget_name", "Todo");
        intent.putExtra("widget_size", pref.getString("widget_size", ""));
        intent.putExtra("CATEGORY", pref.getString("type", ""));
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.iv_bg, pendingIntent);

        // Перебираем параметры виджета (результат не используется)
        Bundle opts = appWidgetManager.getAppWidgetOptions(widgetId);
        for (String key : opts.keySet()) {
            Objects.toString(opts.get(key));
        }

        // Проверка фона и установка картинки
        if ("bg_def".equals(background)) {//встроенный фон макета
            // Built-in backgrounds are drawn with the dp_0 radius, while named backgrounds below
            // use dp_22.
            views.setImageViewBitmap(R.id.iv_bg, FrameBitmapHelper.roundedBitmapFromResource(context, backgroundDrawables[todoId - 1], R.dimen.dp_0));
        } else {//фон из ресурсов по имени
            // The stored value is looked up as a drawable name; the default empty string or an
            // unknown name yields 0, so the layout keeps its own background.
            int backgroundResId = context.getResources().getIdentifier(background, "drawable", context.getPackageName());
            if (backgroundResId != 0 ) {
                views.setImageViewBitmap(R.id.iv_bg, FrameBitmapHelper.roundedBitmapFromResource(context, backgroundResId, R.dimen.dp_22));
            }
        }
        // Достаем состояние чекбоксов (4 значения)
        SharedPreferences checkboxstate = context.getSharedPreferences("widget_data_" + widgetId, Context.MODE_PRIVATE);
        String checkboxStateJson = checkboxstate.getString("edit_todo_checkbox_state", "");

        // With no stored state all four checkboxes stay false; malformed JSON is logged and keeps
        // whatever entries were read before the error.
        if (!checkboxStateJson.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(checkboxStateJson);
                for (int i = 0; i < jsonArray.length() && i < 4; i++) {
                    // No local named checkboxStates exists yet here, so this loop fills the field
                    // declared below, not the local created later in the constructor.
                    checkboxStates[i] = jsonArray.getBoolean(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Назначаем PendingIntent на каждый чекбокс из 0 -3
        for (int i = 0; i < 4; i++) {
            Resources res = context.getResources();
            // Views are found by name, so a layout with fewer than four checkbox_N ids simply gets
            // fewer click handlers.
            int checkboxId = res.getIdentifier("checkbox_" + (i + 1), "id", context.getPackageName());
            if (checkboxId != 0) {
                Intent checkboxIntent = new Intent(context, TodoBroadcastReceiver.class);
                WidgetUtils.setUpdateAction("ACTION_CHECKBOX_CLICK_", widgetId, checkboxIntent, "checkbox_index", i);
                checkboxIntent.putExtra("widget_id", widgetId);
                checkboxIntent.putExtra("todo_id", todoId);

                // Уникальный requestCode на основе widgetId и индекса чекбокса
                int requestCode = (widgetId + "_" + i).hashCode();

                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
                        context,
                        requestCode,
                        checkboxIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

                // Устанавливаем обработчик
                this.views.setOnClickPendingIntent(checkboxId, pendingIntent1);
            }
        }
        /*установка Т О Д О текста и картинки чекбоксов*/
        // Загрузка данных из SharedPreferences
        SharedPreferences sharedPreferences = context.getSharedPreferences("widget_data_" + widgetId, Context.MODE_PRIVATE);
        String todoListStr = sharedPreferences.getString("edit_todo_list", "");
        List<String> todoList = new ArrayList<>();
        // Stored to-do texts come as a JSON string array; an empty or malformed value leaves the
        // list short and the missing rows show the placeholder.
        if (!todoListStr.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(todoListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    todoList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String stateStr = sharedPreferences.getString("edit_todo_checkbox_state", "");
        // This local shadows the checkboxStates field and is the array the images below are drawn
        // from.
        boolean[] checkboxStates = new boolean[4];
        if (!stateStr.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(stateStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    checkboxStates[i] = jsonArray.getBoolean(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //установка значений текстовых полей
        int fontScan = sharedPreferences.getInt("font_scan", 0);
        for (int i = 0; i < 4; i++) {
            Resources res = context.getResources();
            int txViewId = res.getIdentifier("text" + (i + 1), "id", context.getPackageName());
            if (txViewId != 0) {
                String todoText =  "";
                // A row with no entry or an empty entry shows "Please add to-do"; only real text
                // may be restyled with a font.
                if (i < todoList.size() && !todoList.get(i).isEmpty()) {
                    todoText = todoList.get(i);
                    if (todoText != null && !todoText.isEmpty()) {
                        if (fontScan > 0) {
                            // Font indices 1 up to one below the FontType count pick that entry,
                            // for example 2 selects FontType.values()[2]; larger values fall back
                            // to DEFAULT, and 0 leaves the text unstyled.
                            FontType todoFont = (fontScan > 0 && fontScan < FontType.values().length) ? FontType.values()[fontScan] : FontType.DEFAULT;
                            todoText = TextEffectHelper.applyFont(todoText, todoFont);
                        }
                    } else {
                        todoText = "";
                    }
                } else {
                    todoText = "Please add to-do";
                }

                views.setTextViewText(txViewId, todoText);
            }
            // Устанавливаем картинку для каждого чекбокса
            Resources res1 = context.getResources();
            String checkboxViewIdName = StringBuilderHelper.prefixed(i + 1, "checkbox_");
            int checkboxViewId = res1.getIdentifier(checkboxViewIdName, "id", context.getPackageName());
            if (checkboxViewId != 0) {
                // Для чётных макетов используются картинки предыдущего нечётного
                int imageId = (todoId % 2 == 0) ? todoId - 1 : todoId;

                if (i < 4 && checkboxStates[i]) {
                    // A checked box gets the image built with the "_did" suffix; an unchecked one
                    // gets the "_todo" image.
                    int todoImageResId = res1.getIdentifier(StringBuilderHelper.surround(imageId, "todo_", "_did"), "drawable", context.getPackageName());
                    views.setImageViewResource(checkboxViewId, todoImageResId);
                } else {
                    int todoImageResId = res1.getIdentifier(StringBuilderHelper.surround(imageId, "todo_", "_todo"), "drawable", context.getPackageName());
                    views.setImageViewResource(checkboxViewId, todoImageResId);
                }
            }
        }
        // Установка текущей даты (только для макета 1 и 2)
        if (todoId == 1 || todoId == 2) {
            String updateDate;
            // Month and day as two digits separated by a dot, then the short weekday name in US
            // English.
            String sdfDateTimeFormat = "MM.dd E";
            Locale current = Locale.US;
            SimpleDateFormat sdf = new SimpleDateFormat(sdfDateTimeFormat, current);
            updateDate = sdf.format(new Date());
            int dateViewId = context.getResources().getIdentifier("date_text", "id", context.getPackageName());
            if (dateViewId != 0) {
                views.setTextViewText(dateViewId, updateDate);
            }
        }
        /* Update the Widget*/
        appWidgetManager.updateAppWidget(widgetId, views);
    }


    /**
     * Field initializers run before the constructor body, so this array exists when the
     * constructor's first JSON loop writes into it.
     */
    public final boolean[] checkboxStates = new boolean[4];
    public static class TodoBroadcastReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            /* Обработка нажатия на чекбокс*/
            if (action != null && action.startsWith("ACTION_CHECKBOX_CLICK_")) {
                // Missing extras fall back to index 0, widget -1 and layout 1; the check below
                // rejects the -1 widget and any index outside 0..3.
                int checkboxIndex = intent.getIntExtra("checkbox_index", 0);
                int widgetId = intent.getIntExtra("widget_id", -1);
                int todoId = intent.getIntExtra("todo_id", 1);
                if (widgetId > 0 && checkboxIndex >= 0 && checkboxIndex < 4) {
                    SharedPreferences pref = WidgetInfoHelper.getPreferences(context, widgetId, Context.MODE_PRIVATE, "widget_data_");
                    String stateStr = pref.getString("edit_todo_checkbox_state", "");
                    boolean[] checkboxStates = new boolean[4];
                    if (!stateStr.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(stateStr);
                            for (int x = 0; x < jsonArray.length() && x < 4; x++) {
                                checkboxStates[x] = jsonArray.getBoolean(x);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Flips only the tapped box; the other three keep their stored values.
                    checkboxStates[checkboxIndex] = !checkboxStates[checkboxIndex];
                    SharedPreferences.Editor spe = pref.edit();
                    try {
                        JSONArray jsonArray = new JSONArray();
                        // Always writes all four values, for example [false,true,false,false], so
                        // later reads see a full array.
                        for (boolean checkboxState : checkboxStates) {
                            jsonArray.put(checkboxState);
                        }
                        spe.putString("edit_todo_checkbox_state", jsonArray.toString());
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        spe.apply();
                        jsonArray.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                    int[] layouts = {
                            R.layout.todo_widget_layout_1_preview,
                            R.layout.todo_widget_layout_2,
                            R.layout.todo_widget_layout_3_preview,
                            R.layout.todo_widget_layout_4,
                            R.layout.todo_widget_layout_5_preview,
                            R.layout.todo_widget_layout_6,
                            R.layout.todo_widget_layout_7_preview,
                            R.layout.todo_widget_layout_8
                    };

                    RemoteViews views = new RemoteViews(context.getPackageName(), layouts[todoId - 1]);

                    // Картинка нажатого чекбокса; для чётных макетов используются картинки предыдущего нечётного
                    int imageId = (todoId % 2 == 0) ? todoId - 1 : todoId;
                    if (checkboxStates[checkboxIndex]) {
                        int todoImageResId = context.getResources().getIdentifier(StringBuilderHelper.surround(imageId, "todo_", "_did"), "drawable", context.getPackageName());
                        int checkboxViewId = context.getResources().getIdentifier("checkbox_" + (checkboxIndex + 1), "id", context.getPackageName());
                        views.setImageViewResource(checkboxViewId, todoImageResId);
                    } else {
                        int todoImageResId = context.getResources().getIdentifier(StringBuilderHelper.surround(imageId, "todo_", "_todo"), "drawable", context.getPackageName());
                        int checkboxViewId = context.getResources().getIdentifier("checkbox_" + (checkboxIndex + 1), "id", context.getPackageName());
                        views.setImageViewResource(checkboxViewId, todoImageResId);
                    }

                    // Обновляем виджет: redrawn whole, so the texts and taps stay
                    new TodoWidget(widgetId, appWidgetManager, context, "Todo" + todoId);
                }
            }
        }
    }
}
