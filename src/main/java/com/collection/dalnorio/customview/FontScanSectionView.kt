/*
 * A section view that inflates the font-scan edit layout into itself and shows the label of the
 * chosen entry from a style list shared by every instance. Taps on the font-name text go to a
 * ClickListener built from this view and 7. Callers set selectedFontIndex and then call
 * updateSelectedFontText to refresh the label.
 */
package com.collection.dalnorio.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.s20.launcher.cool.R
import androidx.databinding.DataBindingUtil
import unnamed.ClickListener
import unnamed.EditItemFontScanBinding
import unnamed.FontScanListener
import unnamed.FontType
import unnamed.FontStyleOption

class FontScanSectionView(context: Context, attrs: AttributeSet) : SectionView(context, attrs) {

    /**
     * Assigned once in init, so every member below can use it after construction.
     */
    val binding: EditItemFontScanBinding
    /**
     * The setter only stores the value and has no other side effect.
     */
    var fontScanListener: FontScanListener? = null
        set(fontScanListener) {
            field = fontScanListener
        }

    /**
     * Index into fontStyles; writes are not range-checked here, only reads in
     * updateSelectedFontText.
     */
    var selectedFontIndex = 0
    private var fontIndexCache: Int = 0

    init {
        // attachToRoot is true, so the layout becomes a child of this view; this must run before
        // the listener below touches binding.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.edititem_font_scan,
            this,
            true
        )
        binding.fontNameText.setOnClickListener(ClickListener(this, 7))
    }

    fun updateSelectedFontText() {
        // Indices run from 0 to 17 across the 18 entries; for example -1 or 18 leaves the existing
        // text unchanged.
        if (selectedFontIndex >= 0 && selectedFontIndex < fontStyles.size) {
            binding.fontNameText.setText(fontStyles[selectedFontIndex].label)
        }
    }

    companion object {

        /**
         * List order defines the indices, so inserting or reordering entries changes which style a
         * stored selectedFontIndex refers to.
         */
        val fontStyles = arrayListOf(
            FontStyleOption("Default", FontType.DEFAULT), FontStyleOption("Bold", FontType.BOLD), FontStyleOption("Italic", FontType.ITALIC), FontStyleOption(
                "Bold Italic",
                FontType.BOLD_ITALIC
            ), FontStyleOption("Script", FontType.SCRIPT), FontStyleOption("Bold Script", FontType.BOLD_SCRIPT), FontStyleOption(
                "Fraktur",
                FontType.FRAKTUR
            ), FontStyleOption("Double Struck", FontType.DOUBLE_STRUCK), FontStyleOption(
                "Monospace",
                FontType.MONOSPACE
            ), FontStyleOption("Circled", FontType.CIRCLED), FontStyleOption("Negative Circled", FontType.NEGATIVE_CIRCLED), FontStyleOption(
                "Squared",
                FontType.SQUARED
            ), FontStyleOption("Negative Squared", FontType.NEGATIVE_SQUARED), FontStyleOption("Underline", FontType.UNDERLINE), FontStyleOption(
                "Double Underline",
                FontType.DOUBLE_UNDERLINE
            ), FontStyleOption("Dotted", FontType.DOTTED), FontStyleOption("Wavy Underline", FontType.WAVY_UNDERLINE), FontStyleOption("Currency", FontType.CURRENCY)
        )
    }
}
