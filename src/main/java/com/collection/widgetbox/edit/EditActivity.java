package com.collection.widgetbox.edit;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.collection.dalnorio.customview.FontScanSectionView;
import com.collection.dalnorio.customview.TodoView;
import com.s20.launcher.cool.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import widgetconfig.WidgetConfig;

/**
 * The widget editor a widget opens on a tap (action "Update_action_" + id, extras
 * need_update_widget_id, widget_name, widget_size, CATEGORY). It shows the sections of that widget
 * filled from widget_data_&lt;id&gt;; Save writes them back and redraws the widget through its provider.
 */
public class EditActivity extends Activity {

    private int widgetId;
    private String widgetName;
    private SharedPreferences prefs;
    private TodoView todoView;
    private FontScanSectionView fontScanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_edit);
        widgetId = getIntent().getIntExtra("need_update_widget_id", 0);
        widgetName = getIntent().getStringExtra("widget_name");
        prefs = getSharedPreferences("widget_data_" + widgetId, MODE_PRIVATE);
        todoView = findViewById(R.id.todo_section);
        fontScanView = findViewById(R.id.font_scan_section);
        if ("Todo".equals(widgetName)) {
            todoView.setVisibility(View.VISIBLE);
            fontScanView.setVisibility(View.VISIBLE);
            List<String> texts = new ArrayList<>();
            try {
                JSONArray list = new JSONArray(prefs.getString("edit_todo_list", "[]"));
                JSONArray states = new JSONArray(prefs.getString("edit_todo_checkbox_state", "[]"));
                for (int i = 0; i < 4; i++) {
                    texts.add(list.optString(i, ""));
                    todoView.setTodoState(i, states.optBoolean(i, false));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            todoView.setTodoList(texts);
            fontScanView.setSelectedFontIndex(prefs.getInt("font_scan", 0));
            fontScanView.updateSelectedFontText();
        }
        findViewById(R.id.save_button).setOnClickListener(v -> save());
    }

    /** Writes the sections to the widget's settings, redraws the widget and closes. */
    private void save() {
        SharedPreferences.Editor editor = prefs.edit();
        if ("Todo".equals(widgetName)) {
            JSONArray texts = new JSONArray();
            JSONArray states = new JSONArray();
            int last = -1;
            for (int i = 0; i < 4; i++) {
                String text = todoView.editTexts.get(i).getText().toString();
                if (!text.isEmpty()) last = i;
                texts.put(text);
                states.put(todoView.getTodoStates()[i]);
            }
            // Rows after the last filled one stay unsaved, so the widget asks for them.
            while (texts.length() > last + 1) texts.remove(texts.length() - 1);
            editor.putString("edit_todo_list", texts.toString());
            editor.putString("edit_todo_checkbox_state", states.toString());
            editor.putInt("font_scan", fontScanView.getSelectedFontIndex());
        }
        editor.apply();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClassName(this, "com.collection.widgetbox.widgets." + widgetName + "Widget")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        sendBroadcast(update);
        finish();
    }

    /** The saved configuration of a placed widget, or null for an id with none. */
    public static WidgetConfig findWidgetConfig(int appWidgetId, Context context) {
        String type = context.getSharedPreferences("widget_data_" + appWidgetId, MODE_PRIVATE)
                .getString("type", "");
        if (type.isEmpty()) return null;
        WidgetConfig config = new WidgetConfig();
        config.widgetType = type;
        return config;
    }
}
