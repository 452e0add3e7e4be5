/*
 * Settings row that uses a layout with a close button and, on each bind, attaches a
 * BenchmarkCloseClickListener built with this preference to that button.
 */
package com.s20.launcher.benchmark

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.s20.launcher.cool.R
import unnamed.BenchmarkCloseClickListener

class BenchmarkTestPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : Preference(context, attrs, defStyleAttr) {
    init {
        layoutResource = R.layout.pref_layout_benchmark_with_close
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    public override fun onBindView(view: View) {
        super.onBindView(view)

        // The safe call lets layouts without this button bind with no listener.
        view.findViewById<ImageView>(R.id.btn_benchmark_close)?.setOnClickListener(
            BenchmarkCloseClickListener(this)
        )
    }
}
