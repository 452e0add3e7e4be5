/*
 * Renders a home-screen battery widget as RemoteViews. onUpdate obtains one battery-status intent
 * and hands it to updateWidget for each widget id. updateWidget draws a rounded background and a
 * horizontal level bar into bitmaps, sets the percentage text and charging icon, then pushes the
 * views. It also stores the context and views in inherited fields, so applyLevelTextColor edits
 * the views the latest update built, and the colour given to setColor is used from the next update
 * on.
 */
package com.dalnorio.lib.battery

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.BatteryManager
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.s20.launcher.cool.R
import com.dalnorio.lib.base.widgets.BaseWidget
import unnamed.BatteryWidgetUtils
import unnamed.GridMath

class LottieBatteryWidget : BaseWidget() {
    override fun setColor(
        color: Int
    ) {
        this.color = color
    }

    override fun applyLevelTextColor(
        textColor: Int
    ) {
        // Edits only the held views object and does nothing before the first updateWidget, since
        // remoteViews is null until then; it does not push the change to the widget manager
        // itself.
        remoteViews?.setTextColor(R.id.lib_simple_circle_battery_level, textColor)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Fetched once and shared by every widget id in this call.
        val batteryStatus = GridMath.registerForAction(
            Intent.ACTION_BATTERY_CHANGED,
            context.applicationContext,
            null,
            ContextCompat.RECEIVER_EXPORTED
        )

        appWidgetIds.forEach {
            try {
                // The !! sits inside the try, so a null status throws here and each widget is
                // skipped instead of the loop aborting.
                updateWidget(it, context, batteryStatus!!)
            } catch (e: Exception) {
                // A widget that fails to update is skipped
            }
        }
    }

    fun updateWidget(
        appWidgetId: Int,
        context: Context,
        intent: Intent,
    ) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgetView = RemoteViews(
            context.packageName,
            R.layout.lib_lottie_battery_layout
        )

        // Overwritten for each widget id in turn, so after onUpdate these hold the last id's
        // context and views.
        this.context = context
        this.remoteViews = widgetView

        // A missing level extra reads as 0, which draws no fill and shows 0%.
        val currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val viewSize = context.resources.getDimension(R.dimen.dp_125).toInt()

        BatteryWidgetUtils.updateLevel(context, currentLevel, color)

        val shapeAppearanceModel = ShapeAppearanceModel()
            .withCornerSize(context.resources.getDimension(R.dimen.widget_background_corner))
        val roundedDrawable = MaterialShapeDrawable(shapeAppearanceModel)
        roundedDrawable.fillColor = ColorStateList.valueOf(Color.TRANSPARENT)

        // RemoteViews carry bitmaps, not drawables, so the rounded shape is rasterised into a
        // square bitmap.
        val bgSize = context.resources.getDimensionPixelSize(R.dimen.dp_150)
        val bgBitmap = Bitmap.createBitmap(bgSize, bgSize, Bitmap.Config.ARGB_8888)
        val bgRect = Rect(0, 0, bgSize, bgSize)

        roundedDrawable.bounds = bgRect
        roundedDrawable.draw(Canvas(bgBitmap))

        widgetView.setImageViewBitmap(R.id.lib_widget_background, bgBitmap)

        val batteryBitmap = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888)
        val batteryCanvas = Canvas(batteryBitmap)
        val size = viewSize.toFloat()
        // The bar is half the bitmap wide and 2% of it tall, centred: a 300 px bitmap gives a 150
        // by 6 px bar starting at (75, 147).
        val batteryWidth = size * 0.5f
        val batteryHeight = size * 0.02f
        val positionX = (size - batteryWidth) / 2f
        val positionY = (size - batteryHeight) / 2f
        // Semi-transparent outline of the level bar
        val batteryPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = context.resources.getDimension(R.dimen.dp_10)
            style = Paint.Style.STROKE
            color = 0xFFFFFF
            // Alpha is set after color because assigning color replaces the alpha byte too.
            alpha = 51
        }
        val shape = RectF(positionX, positionY, positionX + batteryWidth, positionY + batteryHeight)
        batteryCanvas.drawRoundRect(shape, batteryHeight / 2f, batteryHeight / 2f, batteryPaint)
        val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            shader = LinearGradient(
                shape.left,
                shape.centerY(),
                shape.right,
                shape.centerY(),
                intArrayOf(-724961, -14624777),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        // Filled part grows with the battery level
        val progressWidth = batteryWidth * currentLevel / 100f
        // Level 40 on a 150 px bar gives a 60 px fill; level 0 gives 0 and skips drawing.
        if (progressWidth > 0f) {
            // The outline stroke straddles the shape's edge, so the fill grows by half the stroke
            // width on every side to cover it.
            val padding = context.resources.getDimension(R.dimen.dp_10) / 2f
            val progress = RectF(
                shape.left - padding,
                shape.top - padding,
                shape.left + progressWidth + padding,
                shape.bottom + padding
            )
            batteryCanvas.drawRoundRect(progress, batteryHeight * 2f, batteryHeight * 2f, progressPaint)
        }

        widgetView.setImageViewBitmap(R.id.lottie_battery_percent, batteryBitmap)
        widgetView.setTextViewText(R.id.lottie_battery_percent_tv, "$currentLevel%")
        widgetView.setViewVisibility(
            R.id.lottie_battery_charging,
            if (BatteryManager.BATTERY_STATUS_CHARGING == intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING)) View.VISIBLE else View.GONE
        )

        // Nothing reaches the home screen until this call, and an exception above skips it for
        // this id.
        appWidgetManager.updateAppWidget(appWidgetId, widgetView)
    }
}
