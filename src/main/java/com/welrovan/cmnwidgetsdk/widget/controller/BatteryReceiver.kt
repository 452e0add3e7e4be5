/*
 * Reacts to a battery broadcast by writing the charge level into the battery widget controller's
 * views. The text view gets the level with a percent suffix. The clip image gets the scaled level.
 * Then a BatteryLevelTask is launched in the host's slot scope.
 */
package com.welrovan.cmnwidgetsdk.widget.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.os.BatteryManager
import unnamed.BatteryLevelTask
import unnamed.BatteryWidgetController
import unnamed.CoroutineLauncher
import unnamed.TextFormatter

class BatteryReceiver(private val controller: BatteryWidgetController) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // If the broadcast carries no level extra, 100 is used, so the views show full.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)
        controller.textView?.let { TextFormatter.setTextWithSuffix(level, "%", it) }
        if (controller.imageView?.drawable is ClipDrawable) {
            (controller.imageView?.drawable as ClipDrawable).level = level * 100
        }
        CoroutineLauncher.launch(controller.host.slotScope, task = BatteryLevelTask(controller, null, 0))
    }
}
