/*
 * Lists installed icon theme packs and lets the user pick one in a dialog. It queries the package
 * manager for activities matching several launcher theme actions and categories. The results are
 * merged into one list with no duplicate package names, and that list backs an ArrayAdapter inside
 * a Material alert dialog. Tapping a row dismisses the dialog and reports the chosen ThemeData to
 * the caller's EventListener. The query only returns packs after type has been set to
 * TYPE_EDIT_ICON.
 */
package com.welrovan.editlib

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.shape.MaterialShapeDrawable
import com.s20.launcher.cool.R
import java.util.Objects

class ITheme {
    /**
     * With the default value, queryThemePacks returns an empty list, so the dialog shows only its
     * message.
     */
    var type = TYPE_THEME_SELECT

    fun showLauncherListTheme(context: Context, listener: EventListener) {
        val datas = queryThemePacks(context)
        val adapter = QueryLauncherThemeAdapter(context, datas, context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        val builder =
            MaterialAlertDialogBuilder(context, R.style.Theme_MaterialComponents_Light_Dialog_Alert)
        builder.setTitle(R.string.pref_icon_theme_title)
        // An empty list shows a message instead of the adapter, so there are no rows to click.
        if (datas.isEmpty()) {
            builder.setMessage("You don't have any icon pack now")
        } else {
            // The builder's click listener is null because clicks are handled on the dialog's list
            // view after create().
            builder.setAdapter(adapter, null)
        }
        val backgroundDrawable = builder.background
        if (backgroundDrawable is MaterialShapeDrawable) {
            backgroundDrawable.setCornerSize(
                context.resources.getDimension(R.dimen.material_dialog_corner)
            )
        }
        val dialog = builder.create()
        // The position is used directly as an index into datas, since the adapter shows that same
        // list in the same order.
        dialog.listView?.setOnItemClickListener { _: AdapterView<*>?, _: View?, which: Int, _: Long ->
            dialog.dismiss()
            listener.event(
                EVENT_CHANGE_TO_GO,
                -1,
                -1,
                datas[which]
            )
        }
        dialog.show()
    }

    /**
     * The sources are queried in a fixed order: Go, Adw, Kk, N, then M. When a package matches
     * several sources, the entry from the earliest source is kept.
     */
    fun queryThemePacks(context: Context): ArrayList<ThemeData> {
        if (type != TYPE_EDIT_ICON) return ArrayList()
        val packageManager = context.packageManager
        val result = ArrayList<ThemeData>(5)

        // Go
        var packages =
            packageManager.queryIntentActivities(Intent(GO_THEME_ACTION), 0)
        queryThemePacksAddAll(packageManager, result, packages)

        // Adw
        packages = packageManager.queryIntentActivities(Intent(ADW_LAUNCHER_THEME_ACTION), 0)
        queryThemePacksAddAll(packageManager, result, packages)

        // Kk
        packages = packageManager.queryIntentActivities(Intent(KK_LAUNCHER_THEME_ACTION), 0)
        queryThemePacksAddAll(packageManager, result, packages)

        // N
        packages = packageManager
            .queryIntentActivities(Intent(Intent.ACTION_MAIN)
                .addCategory(N_LAUNCHER_THEME_CATEGORY), 0)
        queryThemePacksAddAll(packageManager, result, packages)

        // M
        packages = packageManager
            .queryIntentActivities(Intent(Intent.ACTION_MAIN)
                .addCategory(M_LAUNCHER_THEME_CATEGORY), 0)
        queryThemePacksAddAll(packageManager, result, packages)
        return result
    }

    private fun queryThemePacksAddAll(
        packageManager: PackageManager,
        result: ArrayList<ThemeData>, packages: MutableList<ResolveInfo>?
    ) {
        for (info in packages!!) {
            val themeData = ThemeData(
                Objects.requireNonNull(info.loadIcon(packageManager)),
                info.loadLabel(packageManager).toString(),
                Objects.requireNonNull(info.activityInfo.packageName)
            )
            // Deduplication is by package name only, so a package with two matching activities
            // adds just its first one.
            if (!contains(result, themeData)) {
                result.add(themeData)
            }
        }
    }

    /**
     * This is a linear scan of the collected list, so building the list is quadratic in the number
     * of packs.
     */
    private fun contains(datas: ArrayList<ThemeData>, data: ThemeData): Boolean {
        for (d in datas) {
            if (d.packageName == data.packageName) {
                return true
            }
        }
        return false
    }

    class QueryLauncherThemeAdapter(
        context: Context,
        objects: List<ThemeData>,
        private val inflater: LayoutInflater,
    ) :
        ArrayAdapter<ThemeData>(
            context, R.layout.icon_text_item,
            objects
        ) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView =
                    inflater.inflate(R.layout.icon_text_item, null, false)
            }
            // A missing item returns the row without filling it in.
            val themeData: ThemeData = getItem(position) ?: return convertView!!
            val textView =
                convertView!!.findViewById<TextView>(R.id.text)
            textView.text = themeData.appName
            val imageView =
                convertView.findViewById<ImageView>(R.id.icon)
            // The icon is cleared first so that a recycled row never keeps the previous item's
            // icon.
            imageView.setImageDrawable(null)
            try {
                // Only BitmapDrawable icons whose bitmap has not been recycled are shown, and any
                // other icon leaves the image empty.
                val drawable = if (themeData.appIcon is BitmapDrawable)
                    themeData.appIcon else
                    null
                if (drawable != null && !drawable.bitmap.isRecycled) {
                    imageView.setImageDrawable(themeData.appIcon)
                }
            } catch (_: Exception) {
            }
            return convertView
        }
    }

    /**
     * Holds one entry in the list; packageName is the key used for deduplication.
     */
    class ThemeData(val appIcon: Drawable, val appName: String, val packageName: String)

    interface EventListener {
        /**
         * The listener receives eventId EVENT_CHANGE_TO_GO, -1 for both int arguments, and the
         * selected ThemeData as obj.
         */
        fun event(eventId: Int, arg1: Int, arg2: Int, obj: Any)
    }

    companion object {
        const val ADW_LAUNCHER_THEME_ACTION = "org.adw.launcher.THEMES"

        // go主题
        const val GO_THEME_ACTION = "com.gau.go.launcherex.theme"
        const val KK_LAUNCHER_THEME_ACTION = "com.oplus.launcher.themes"
        const val M_LAUNCHER_THEME_CATEGORY = "com.anddoes.launcher.THEME"
        const val N_LAUNCHER_THEME_CATEGORY = "com.fede.launcher.THEME_ICONPACK"

        // Event
        const val EVENT_CHANGE_TO_GO = 0x30001

        const val TYPE_EDIT_ICON = 0x1
        const val TYPE_THEME_SELECT = 0x0
    }
}
