/*
 * Edits one widget's settings around a live preview: a ShapeView draws a style object, and seek
 * bars for app count, scale, columns and rows, plus a title checkbox, change that style or the
 * preview layout. onCreate must run first. It resolves the widget id, picks the style from the
 * stored pattern or the launch extra, and loads stored values into the controls before the
 * listeners are attached. OK writes every value to the "free_style_share_pre" preferences and the
 * app store. It then either returns RESULT_OK to the style picker, for a new widget, or broadcasts
 * a change action, for an existing one; cancel just closes. A receiver reloads the app list when a
 * setting-change broadcast for this widget arrives.
 */
package com.s20.kkwidget.freestyle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrovan.videowallpaper.VideoWallpaperUtils;
import com.s20.kkwidget.freestyle.util.FreeStyleAppInfo;
import com.s20.kkwidget.freestyle.util.FreeStyleWidgetStore;
import com.s20.kkwidget.freestyle.util.FreeStyleWidgetStyle;
import com.s20.kkwidget.freestyle.util.ShapeView;
import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

import widget.shape.style.ShapeStyleFactory;

import java.util.ArrayList;

public class FreeStyleSettingActivity extends Activity {
   private SeekBar appCountBar;
   private SeekBar columnSizeBar;
   private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
         FreeStyleSettingActivity.this.showAppTitle = isChecked;
         // The title checkbox state is handed to the style through setShowTitle, then the preview
         // is rebuilt.
         FreeStyleSettingActivity.this.widgetStyle.setShowTitle(FreeStyleSettingActivity.this.showAppTitle);
         FreeStyleSettingActivity.this.shapeView.populateViews();
         FreeStyleSettingActivity.this.shapeView.invalidate();
      }
   };
   private View.OnClickListener buttonListener = new View.OnClickListener() {
      public void onClick(View view) {
         // Cancel skips saving and sets no result, so the caller sees the default RESULT_CANCELED
         // and creates nothing.
         if(view.getId() == R.id.ok) {
            FreeStyleSettingActivity.this.saveSettings();
            // In the creation flow, the picker screen sends the create broadcast once it receives
            // this result. An existing widget is told directly through the change broadcast.
            if(FreeStyleSettingActivity.this.isCreateSetting) {
               FreeStyleSettingActivity.this.setResult(RESULT_OK);
            } else {
               Intent changeIntent = new Intent("com.s20.kkwidget.ACTION_FREE_STYLE_WIDGET_CHANGE");
               // This broadcast carries the id under "intent_widget_id", not "appWidgetId".
               changeIntent.putExtra("intent_widget_id", FreeStyleSettingActivity.this.widgetId);
               changeIntent.setPackage("com.s20.launcher.cool");
               FreeStyleSettingActivity.this.sendBroadcast(changeIntent);
            }
         }

         FreeStyleSettingActivity.this.finish();
      }
   };
   /**
    * Each key is the widget id in decimal followed by a suffix, so widget 7's count goes under
    * "7free_style_apps_count". Each edit is committed synchronously. It reads widgetStyle and all
    * the bars, so it needs onCreate's full setup.
    */
   public void saveSettings() {
       int widgetId = this.widgetId;
       // The style's pattern is saved as the switch pattern; onCreate maps 101 and 102 back
       // to styles 0 and 1.
       int pattern = this.widgetStyle.getPattern();
       SharedPreferences sharedPreferences = getSharedPreferences("free_style_share_pre",
             Activity.MODE_MULTI_PROCESS);
       String key = widgetId + "free_style_switch_pattern";
       sharedPreferences.edit().putInt(key, pattern).commit();
       FreeStyleWidgetStore.saveAppInfos(this, this.widgetId, this.appInfos, false);

       widgetId = this.widgetId;
       int count = this.widgetStyle.getItemCount();
       sharedPreferences = getSharedPreferences("free_style_share_pre",
             Activity.MODE_MULTI_PROCESS);
       key = widgetId + "free_style_apps_count";
       sharedPreferences.edit().putInt(key, count).commit();

       widgetId = this.widgetId;
       // Bar progress 0..70 maps to a stored size of 30..100; progress 40 saves 70.
       int size = this.widgetSizeBar.getProgress() + 30;
       sharedPreferences = getSharedPreferences("free_style_share_pre",
             Activity.MODE_MULTI_PROCESS);
       key = widgetId + "free_style_layout_size";
       sharedPreferences.edit().putInt(key, size).commit();

       widgetId = this.widgetId;
       boolean enable = this.showAppTitle;
       sharedPreferences = getSharedPreferences("free_style_share_pre",
             Activity.MODE_MULTI_PROCESS);
       key = widgetId + "free_style_enable_app_title";
       sharedPreferences.edit().putBoolean(key, enable).commit();
       // Both bars run 0..2, so 2 to 4 cells are stored; progress 1 saves 3.
       sharedPreferences.edit().putInt(widgetId + "free_style_grid_column_size", this.columnSizeBar.getProgress() + 2)
             .putInt(widgetId + "free_style_grid_row_size", this.rowSizeBar.getProgress() + 2).commit();
   }
   private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
         // The column and row cases return early, skipping the shapeView invalidate, because their
         // setters redraw widgetView themselves.
         switch(bar.getId()) {
         case R.id.column_size:
            FreeStyleSettingActivity.this.setColumnSize(progress + 2);
            return;
         case R.id.row_size:
            FreeStyleSettingActivity.this.setRowSize(progress + 2);
            return;
         case R.id.widget_size:
            // Progress 0 gives 0.3 and progress 70 gives 1.0.
            FreeStyleSettingActivity.this.widgetScale = (float)(30 + progress) / 100.0F;
            FreeStyleSettingActivity.this.applyWidgetScale();
            break;
         case R.id.application_count:
            // The app count moves in equal steps from getMinItemCount() up to getMaxItemCount()
            // across getItemCountSteps() bar positions. With a minimum of 4, a maximum of 12 and 4
            // positions, the step is 2, so progress 3 sets 10. A step count of 0 throws
            // ArithmeticException.
            int step = (FreeStyleSettingActivity.this.widgetStyle.getMaxItemCount() - FreeStyleSettingActivity.this.widgetStyle.getMinItemCount()) / FreeStyleSettingActivity.this.widgetStyle.getItemCountSteps();
            FreeStyleSettingActivity.this.widgetStyle.setItemCount(FreeStyleSettingActivity.this.widgetStyle.getMinItemCount() + progress * step);
            // Only a count change rebuilds the preview's children; a scale change needs just the
            // redraw below.
            FreeStyleSettingActivity.this.shapeView.populateViews();
            break;
         default:
            return;
         }
         FreeStyleSettingActivity.this.shapeView.invalidate();
      }

      public void onStartTrackingTouch(SeekBar bar) {
      }

      public void onStopTrackingTouch(SeekBar bar) {
      }
   };
   private ShapeView shapeView;
   private View widgetView;
   /**
    * Stays null when neither the stored pattern nor the launch extra yields a style, in which case
    * onCreate sets up none of the controls.
    */
   private ShapeView.ItemProvider widgetStyle;

   private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
         if(intent != null) {
            // Both the action and the widget id must match, so broadcasts for other widgets are
            // ignored.
            if(TextUtils.equals(intent.getAction(), "com.s20.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE") && intent.getIntExtra("intent_widget_id", -1) == FreeStyleSettingActivity.this.widgetId) {
               FreeStyleSettingActivity.this.appInfos = FreeStyleWidgetStore.loadAppInfos(FreeStyleSettingActivity.this, FreeStyleSettingActivity.this.widgetId, true);
               FreeStyleSettingActivity.this.widgetStyle.setItems(FreeStyleSettingActivity.this.appInfos);
               FreeStyleSettingActivity.this.shapeView.populateViews();
               FreeStyleSettingActivity.this.shapeView.invalidate();
            }

         }
      }
   };
   private CheckBox showAppNameBox;
   private boolean showAppTitle;
   private SeekBar rowSizeBar;
   private ArrayList<FreeStyleAppInfo> appInfos;
   private int widgetId;
   private float widgetScale;
   private SeekBar widgetSizeBar;

   /**
    * True only when started through launchSettingForStyle; it chooses between returning a result
    * and broadcasting a change.
    */
   private boolean isCreateSetting;
   /**
    * Set in onCreate to 65% of the screen width and height; the column and row setters size the
    * preview from them.
    */
   private int layoutWidth;
   private int layoutHeight;
   private static final String KEY_EXTRA_IS_CREATE_SETTING = "extra_is_create_setting";

   private void applyWidgetScale() {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.shapeView.getLayoutParams();
      this.shapeView.setRatio(this.widgetScale);
      // Re-applying the params after setRatio requests a new layout, so the preview is measured at
      // the new ratio.
      this.shapeView.setLayoutParams(layoutParams);
   }

   private void setColumnSize(int columns) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.widgetView.getLayoutParams();
      // The width is divided before multiplying, so a 702-pixel layout gives 175 per column, and 3
      // columns give 525.
      layoutParams.width = this.layoutWidth / 4 * columns;
      this.widgetView.setLayoutParams(layoutParams);
      this.applyWidgetScale();
      this.widgetView.invalidate();
   }

   private void setRowSize(int rows) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.widgetView.getLayoutParams();
      // With a layout height of 1248, each row is 1248 / 5 = 249 pixels, so 4 rows give 996.
      layoutParams.height = this.layoutHeight / 5 * rows;
      this.widgetView.setLayoutParams(layoutParams);
      this.applyWidgetScale();
      this.widgetView.invalidate();
   }

   /**
    * Started without requesting a result, so saving on OK sends a change broadcast instead.
    */
   public static void launchSetting(Context context, int widgetId) {
      Intent intent = new Intent(context, FreeStyleSettingActivity.class);
      intent.putExtra("appWidgetId", widgetId);
      intent.putExtra(KEY_EXTRA_IS_CREATE_SETTING, false);
      context.startActivity(intent);
   }

   /**
    * For any other view id the intent carries no widget id, and the settings screen then reads -1
    * and skips setup. The context must be an Activity, or the cast below throws
    * ClassCastException.
    */
   public static void launchSettingForStyle(Context context, int widgetId, int styleViewId) {
      Intent intent = new Intent(context, FreeStyleSettingActivity.class);
      switch(styleViewId) {
      case R.id.ring_style:
         intent.putExtra("appWidgetId", widgetId);
         intent.putExtra("widget_style", 0);
         intent.putExtra(KEY_EXTRA_IS_CREATE_SETTING, true);
         break;
      case R.id.heart_style:
         intent.putExtra("appWidgetId", widgetId);
         intent.putExtra("widget_style", 1);
         intent.putExtra(KEY_EXTRA_IS_CREATE_SETTING, true);
      }

      // the widget id doubles as the request code checked by the select-style screen
      ((Activity)context).startActivityForResult(intent, widgetId);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.freestyle_widget_setting);
      this.widgetId = this.getIntent().getIntExtra("appWidgetId", -1);
      // A missing id arrives as -1, which skips all setup, including the OK and cancel listeners.
      if(this.widgetId >= 0) {
         this.isCreateSetting = this.getIntent().getBooleanExtra(KEY_EXTRA_IS_CREATE_SETTING, false);
         IntentFilter filter = new IntentFilter("com.s20.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE");

         try {
            // The receiver is registered only for a valid id; onDestroy tolerates the case where
            // it never was.
            this.registerReceiver(this.settingReceiver, filter);
         } catch (Exception e) {
            e.printStackTrace();
         }

         // A stored pattern takes precedence, so the launch extra only matters for a widget whose
         // stored pattern is not recognized.
         int storedValue = FreeStyleWidgetStore.getSwitchPattern(this, this.widgetId);
         switch(storedValue) {
         case FreeStyleWidgetStyle.PATTERN_RING:
            this.widgetStyle = ShapeStyleFactory.createStyle(this, 0);
            break;
         case FreeStyleWidgetStyle.PATTERN_HEART:
            this.widgetStyle = ShapeStyleFactory.createStyle(this, 1);
         }

         if(this.widgetStyle == null) {
            this.widgetStyle = ShapeStyleFactory.createStyle(this, this.getIntent().getIntExtra("widget_style", -1));
         }

         // If this second attempt also yields no style, the screen stays as inflated, with no
         // listeners wired.
         if(this.widgetStyle != null) {
            this.widgetStyle.setWidgetId(this.widgetId);
            this.appInfos = FreeStyleWidgetStore.loadAppInfos(this, this.widgetId, false);
            ImageView background = (ImageView)this.findViewById(R.id.bg);
            if(VideoWallpaperUtils.shouldShowWallpaper(this)) {
               background.setImageDrawable(getWallpaper());
            }

            this.shapeView = (ShapeView)this.findViewById(R.id.shape);
            this.showAppNameBox = (CheckBox)this.findViewById(R.id.show_applicationname);
            this.appCountBar = (SeekBar)this.findViewById(R.id.application_count);
            this.widgetSizeBar = (SeekBar)this.findViewById(R.id.widget_size);
            this.columnSizeBar = (SeekBar)this.findViewById(R.id.column_size);
            this.rowSizeBar = (SeekBar)this.findViewById(R.id.row_size);
            this.widgetView = this.findViewById(R.id.widget);
            TextView okButton = (TextView)this.findViewById(R.id.ok);
            TextView cancelButton = (TextView)this.findViewById(R.id.cancel);
            okButton.setOnClickListener(this.buttonListener);
            cancelButton.setOnClickListener(this.buttonListener);
            // The bar's positions run from 0 to the step count, one position per step.
            this.appCountBar.setMax(this.widgetStyle.getItemCountSteps());
            this.widgetSizeBar.setMax(70);
            this.columnSizeBar.setMax(2);
            this.rowSizeBar.setMax(2);
            TextView countMin = (TextView)this.findViewById(R.id.count_min);
            TextView countMax = (TextView)this.findViewById(R.id.count_max);
            StringBuilder minText = new StringBuilder();
            minText.append("");
            minText.append(this.widgetStyle.getMinItemCount());
            countMin.setText(minText.toString());
            StringBuilder maxText = new StringBuilder();
            maxText.append("");
            maxText.append(this.widgetStyle.getMaxItemCount());
            countMax.setText(maxText.toString());
            storedValue = FreeStyleWidgetStore.getAppsCount(this, this.widgetId);
            int result;
            // A stored count inside the range is mapped back to a bar position by integer
            // division. With a minimum of 4, a maximum of 12 and 4 steps, a stored 9 gives (9 - 4)
            // / 2 = 2, so the bar shows position 2 while the style keeps 9.
            if(this.widgetStyle.getMinItemCount() <= storedValue && storedValue <= this.widgetStyle.getMaxItemCount()) {
               result = (this.widgetStyle.getMaxItemCount() - this.widgetStyle.getMinItemCount()) / this.widgetStyle.getItemCountSteps();
               result = (storedValue - this.widgetStyle.getMinItemCount()) / result;
               this.appCountBar.setProgress(result);
               this.widgetStyle.setItemCount(storedValue);
            } else {
               // When the stored count is out of range, a new widget using FreeStyleWidgetStyle
               // starts at the maximum; every other case starts at the minimum.
               if(this.isCreateSetting && this.widgetStyle instanceof FreeStyleWidgetStyle) {
                  this.appCountBar.setProgress(this.widgetStyle.getItemCountSteps());
                  this.widgetStyle.setItemCount(this.widgetStyle.getMaxItemCount());
               } else {
                  this.appCountBar.setProgress(0);
                  this.widgetStyle.setItemCount(this.widgetStyle.getMinItemCount());
               }
            }

            storedValue = FreeStyleWidgetStore.getLayoutSize(this, this.widgetId);
            // A stored size of 65 puts the bar at 35 and the scale at 0.65.
            this.widgetSizeBar.setProgress(storedValue - 30);
            this.widgetScale = (float)storedValue / 100.0F;
            int pixels = this.getResources().getDisplayMetrics().widthPixels;
            this.layoutWidth = (int)(pixels*0.65);
            pixels = this.getResources().getDisplayMetrics().heightPixels;
            this.layoutHeight = (int)(pixels*0.65);
            // The grid size is applied to the preview and the bar is moved before seekListener is
            // attached, so these setProgress calls fire no listener.
            result = this.getSharedPreferences("free_style_share_pre",
                  Activity.MODE_MULTI_PROCESS).getInt(this.widgetId + "free_style_grid_column_size", 4);
            // The default of 4 columns, or 4 rows below, is outside the bar's 2..4 cell range only
            // if a larger value was stored; the bars are moved to match.
            this.setColumnSize(result);
            this.columnSizeBar.setProgress(result - 2);
            result = this.getSharedPreferences("free_style_share_pre",
                  Activity.MODE_MULTI_PROCESS).getInt(this.widgetId + "free_style_grid_row_size", 4);
            this.setRowSize(result);
            this.rowSizeBar.setProgress(result - 2);
            // The title flag is set on the box, the field and the style while checkListener is not
            // yet attached, so setChecked does not trigger a rebuild.
            this.showAppTitle = FreeStyleWidgetStore.isAppTitleEnabled(this, this.widgetId);
            this.showAppNameBox.setChecked(this.showAppTitle);
            this.widgetStyle.setShowTitle(this.showAppTitle);
            this.widgetStyle.setItems(this.appInfos);
            // All listeners are attached only after every control holds its stored value.
            this.showAppNameBox.setOnCheckedChangeListener(this.checkListener);
            this.appCountBar.setOnSeekBarChangeListener(this.seekListener);
            this.widgetSizeBar.setOnSeekBarChangeListener(this.seekListener);
            this.columnSizeBar.setOnSeekBarChangeListener(this.seekListener);
            this.rowSizeBar.setOnSeekBarChangeListener(this.seekListener);
            // The provider is handed to the preview last, once the item count, the title flag and
            // the items are all set on the style.
            this.shapeView.setProvider(this.widgetStyle);
         }
      }
   }

   protected void onDestroy() {
      try {
         // This throws if the receiver was never registered, as happens with an invalid widget id;
         // the exception is swallowed so the activity can still finish destroying.
         this.unregisterReceiver(this.settingReceiver);
      } catch (Exception e) {
      }

      super.onDestroy();
   }

   protected void onPause() {
      super.onPause();
      // Pause and resume are reported to the analytics agent so it can track screen sessions.
      MobclickAgent.onPause(this);
   }

   protected void onResume() {
      super.onResume();
      MobclickAgent.onResume(this);
   }
}
