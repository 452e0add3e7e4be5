/*
 * Shows a choice of two widget styles, ring and heart, and opens the settings screen for the
 * tapped style, using the widget id as the request code. When that screen returns RESULT_OK for
 * the same id, it broadcasts a create action carrying the widget id and the drop flag, then
 * closes.
 */
package com.s20.kkwidget.freestyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

public class FreeStyleSelectStyleActivity extends Activity {
   /**
    * Stays -1 until onCreate reads the extra, and onActivityResult compares it with the request
    * code, so it must be set before any style is tapped.
    */
   private int appWidgetId = -1;
   private boolean isDropWidget;
   private View.OnClickListener styleClickListener = new View.OnClickListener() {
      public void onClick(View view) {
         // The tapped view's id selects the style; launchSettingForStyle fills extras only for the
         // ring and heart ids.
         FreeStyleSettingActivity.launchSettingForStyle(FreeStyleSelectStyleActivity.this, FreeStyleSelectStyleActivity.this.appWidgetId, view.getId());
      }
   };

   public static void launchSelectStyle(Context context, int widgetId, boolean dropWidget) {
      Intent intent = new Intent(context, FreeStyleSelectStyleActivity.class);
      intent.putExtra("appWidgetId", widgetId);
      intent.putExtra("extra_is_drop_widget", dropWidget);
      context.startActivity(intent);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // A cancelled settings screen leaves this screen open, so the user can pick again.
      if (requestCode == this.appWidgetId && resultCode == RESULT_OK) {
         Intent createIntent = new Intent("com.s20.kkwidget.ACTION_FREE_STYLE_WIDGET_CREATE");
         createIntent.putExtra("appWidgetId", this.appWidgetId);
         createIntent.putExtra("extra_is_drop_widget", this.isDropWidget);
         // setPackage limits delivery to receivers in that package.
         createIntent.setPackage("com.s20.launcher.cool");
         this.sendBroadcast(createIntent);
         this.finish();
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.appWidgetId = this.getIntent().getIntExtra("appWidgetId", -1);
      this.isDropWidget = this.getIntent().getBooleanExtra("extra_is_drop_widget", false);
      this.setContentView(R.layout.freestyle_widget_select_style);
      View ringStyle = this.findViewById(R.id.ring_style);
      View heartStyle = this.findViewById(R.id.heart_style);
      ringStyle.setOnClickListener(this.styleClickListener);
      heartStyle.setOnClickListener(this.styleClickListener);
   }

   protected void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
   }

   protected void onResume() {
      super.onResume();
      MobclickAgent.onResume(this);
   }
}
