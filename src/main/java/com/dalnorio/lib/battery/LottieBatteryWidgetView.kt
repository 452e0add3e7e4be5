/*
 * Shows the same battery level bar inside the app as an ordinary view. The constructor inflates
 * the widget layout into widgetContainer, hides the background image and draws once from a
 * battery-status intent fetched at creation. While the view is attached to a window, a broadcast
 * receiver redraws on each ACTION_BATTERY_CHANGED, and detaching unregisters it. updateFromIntent
 * rebuilds the bar bitmap, percentage text and charging icon from scratch on every call, while
 * onMeasure and onLayout keep widgetContainer square and centred inside the padding.
 */
package com.dalnorio.lib.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.BatteryManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.s20.launcher.cool.R
import unnamed.BaseWidgetView
import unnamed.ReceiverCompat
import unnamed.TextFormatter

class LottieBatteryWidgetView(
    context: Context,
    attributeSet: AttributeSet?
) : BaseWidgetView(context) {
    /**
     * Registered only between onAttachedToWindow and onDetachedFromWindow; each broadcast triggers
     * a full redraw.
     */
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateFromIntent(intent)
        }
    }
    var batteryBg: ImageView
    var chargingView: View
    var lottieBatteryPercentTv: TextView
    var lottieBatteryPercentIv: ImageView

    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.lib_lottie_battery_layout, widgetContainer, true)
        setGradientStartColor(2171169)
        setGradientEndColor(2171169)
        batteryBg = findViewById(R.id.lib_widget_background)
        chargingView = findViewById(R.id.lottie_battery_charging)
        lottieBatteryPercentTv = findViewById(R.id.lottie_battery_percent_tv)
        lottieBatteryPercentIv = findViewById(R.id.lottie_battery_percent)
        findViewById<View>(R.id.lib_lottie_battery_root)?.setPadding(0, 0, 0, 0)
        batteryBg.apply {
            background = null
            // INVISIBLE rather than GONE keeps the background view's space in the layout while
            // drawing nothing.
            visibility = View.INVISIBLE
        }
        setWidgetTitleVisible(false)
        val batteryStatus = ReceiverCompat.registerReceiver(
            context.applicationContext,
            null as BroadcastReceiver?,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED),
            2
        )
        // Must come after the four findViewById assignments above, because updateFromIntent reads
        // those views.
        updateFromIntent(batteryStatus)
    }

    fun updateFromIntent(intent: Intent?) {
        // A null intent leaves every view as it was.
        if (intent != null) {
            // The side comes from dp_150 as a float and is truncated when the bitmap is created.
            val viewSize = context.resources.getDimension(R.dimen.dp_150)
            val currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val batteryBitmap = Bitmap.createBitmap(
                viewSize.toInt(),
                viewSize.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val batteryCanvas = Canvas(batteryBitmap)
            // A 450 px side gives a 225 by 9 px bar starting at (112.5, 220.5).
            val batteryWidth = viewSize * 0.5f
            val batteryHeight = viewSize * 0.02f
            val positionX = (viewSize - batteryWidth) / 2f
            val positionY = (viewSize - batteryHeight) / 2f
            val shape = RectF(
                positionX,
                positionY,
                positionX + batteryWidth,
                positionY + batteryHeight
            )
            val batteryPaint = Paint().apply {
                style = Paint.Style.STROKE
                color = 0xFFFFFF
                // Alpha is set after color because assigning color replaces the alpha byte too.
                alpha = 51
                strokeWidth =
                    this@LottieBatteryWidgetView.context.resources.getDimension(R.dimen.dp_10)
                isAntiAlias = true
            }
            batteryCanvas.drawRoundRect(
                shape,
                batteryHeight / 2f,
                batteryHeight / 2f,
                batteryPaint
            )
            val progressPaint = Paint().apply {
                style = Paint.Style.FILL
                shader = LinearGradient(
                    shape.left,
                    shape.centerY(),
                    shape.right,
                    shape.centerY(),
                    intArrayOf(
                        -724961,
                        -14624777
                    ),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
                isAntiAlias = true
            }
            // Filled part grows with the battery level
            val progressWidth = batteryWidth * currentLevel / 100f
            if (progressWidth > 0f) {
                // The outline stroke straddles the shape's edge, so the fill grows by half the
                // stroke width on every side to cover it.
                val padding =
                    this@LottieBatteryWidgetView.context.resources.getDimension(R.dimen.dp_10) / 2f
                val floatRect = RectF(
                    shape.left - padding,
                    shape.top - padding,
                    shape.left + progressWidth + padding,
                    shape.bottom + padding
                )
                batteryCanvas.drawRoundRect(
                    floatRect,
                    batteryHeight * 2f,
                    batteryHeight * 2f,
                    progressPaint
                )
            }
            lottieBatteryPercentIv.setImageBitmap(batteryBitmap)
            TextFormatter.setTextWithSuffix(
                currentLevel,
                "%",
                lottieBatteryPercentTv
            )
            // The cast throws ClassCastException unless the parent supplies margin layout params;
            // these margins are raw pixels and are reapplied on every update.
            lottieBatteryPercentTv.layoutParams =
                (lottieBatteryPercentTv.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(48, 400, 0, 0)
                }
            // Only an exact CHARGING status shows the icon; FULL, DISCHARGING or a missing extra
            // hide it.
            chargingView.visibility =
                if (BatteryManager.BATTERY_STATUS_CHARGING == intent.getIntExtra(
                        BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_NOT_CHARGING
                    )
                ) View.VISIBLE else View.GONE
        }
    }

    override val title: String
        get() = context.resources.getString(R.string.lib_lottie_battery)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A failed registration is swallowed, and the view keeps its last drawn state.
        runCatching {
            ReceiverCompat.registerReceiver(
                context,
                receiver,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                2
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // unregisterReceiver throws if the receiver is not registered, for example after a failed
        // register, so the error is swallowed.
        runCatching {
            context.unregisterReceiver(receiver)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Centres the container in the padded area: measuredWidth 500, paddingHorizontal 20 and a
        // 300-wide container give centerX 90. A container larger than the space gives a negative
        // offset, clamped to 0 so it starts at the padding edge.
        val centerX =
            ((measuredWidth - paddingHorizontal - widgetContainer.measuredWidth) / 2).coerceAtLeast(0)
        val centerY =
            ((measuredHeight - paddingVertical - widgetContainer.measuredHeight) / 2).coerceAtLeast(0)
        val startPositionX = paddingLeft + centerX
        val startPositionY = paddingTop + centerY
        val endPositionX = startPositionX + widgetContainer.measuredWidth
        val endPositionY = startPositionY + widgetContainer.measuredHeight
        widgetContainer.layout(startPositionX, startPositionY, endPositionX, endPositionY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super so the container already has measured sizes; a 300 by 200 result is
        // re-measured as exactly 200 by 200.
        val size =
            widgetContainer.measuredWidth.coerceAtMost(widgetContainer.measuredHeight)
        widgetContainer.measure(
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
        )
    }
}
