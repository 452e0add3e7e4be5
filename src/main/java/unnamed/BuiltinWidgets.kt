package unnamed

import android.appwidget.AppWidgetManager
import com.s20.launcher.LauncherApplication
import com.welrovan.lib.theme.widget.BuiltinWidgetInfo

/** The widgets built into the app: its own home-screen widget providers. */
object BuiltinWidgets {
    @JvmStatic
    val provider: Provider? = Provider()

    class Provider {
        fun widgets(): List<BuiltinWidgetInfo> {
            val context = LauncherApplication.getContext() ?: return emptyList()
            val density = context.resources.displayMetrics.density
            return AppWidgetManager.getInstance(context).installedProviders
                .filter { it.provider.packageName == context.packageName }
                .map {
                    val type = "builtin_" + it.provider.className.substringAfterLast('.').lowercase()
                    BuiltinWidgetInfo(type, it.loadLabel(context.packageManager), cells(it.minWidth / density),
                        cells(it.minHeight / density), it.previewImage, "builtin://$type")
                }
        }

        /** Home-screen cells for a size in dp (70 dp a cell, less 30 dp of padding). */
        private fun cells(dp: Float): Int = maxOf(1, ((dp + 30) / 70).toInt())
    }
}
