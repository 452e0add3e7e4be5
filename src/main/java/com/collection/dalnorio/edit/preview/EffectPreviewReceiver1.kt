/*
 * Updates an EffectPreview's decoration from "DecorationValue" broadcasts, either clearing it or
 * handing both extras to EffectPreview.applyDecoration.
 */
package com.collection.dalnorio.edit.preview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.DecorationUtils
import unnamed.EffectPreview

class EffectPreviewReceiver1(val effectPreview: EffectPreview) :
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions and null intents are ignored; missing extras default to 0.
        if (intent != null && "DecorationValue" == intent.action) {
            val decorationValue = intent.getIntExtra("decoration", 0)
            val decorationId = intent.getIntExtra("decorationId", 0)
            // With no id and an unrecognised value, the decoration is cleared instead, while any
            // nonzero id is always applied.
            if (decorationId == 0 && !DecorationUtils.isKnownDecoration(decorationValue)) {
                effectPreview.effectWidget.setDecoration(null)
                return
            }
            EffectPreview.applyDecoration(effectPreview, decorationValue, decorationId)
        }
    }

}
