/*
 * Shows a preview of a widget entry passed as JSON in the intent and lets the user apply it,
 * finishing at once if the extra is missing or unparsable. When the ViewModel does not already
 * hold an entry with the same type and name, the activity picks its starting UI state: builtin
 * types and cache hits go straight to AppliedState, and anything else goes to IdleState and starts
 * LoadWidgetLayerTask. The preview image is then sized from the entry's spans and loaded with
 * Glide. The apply button goes through the ViewModel, and the activity reacts to its events and to
 * two EventBus channels for the apply result.
 */
package com.welrovan.lib.theme.widget.preview

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.gson.Gson
import com.s20.launcher.util.HttpHelper
import com.welrovan.lib.theme.widget.model.WidgetEntry
import com.lib.request.PrefUtils
import com.midelor.ToolbarActivity
import com.s20.launcher.cool.R
import java.io.File
import kotlinx.coroutines.launch
import unnamed.AppliedState
import unnamed.BuiltinWidgets
import unnamed.DebugLog
import unnamed.EventBus
import unnamed.IdleState
import unnamed.LoadWidgetLayerTask
import unnamed.Tracker
import unnamed.WidgetPreviewViewModel

/**
 * Widget 预览与应用 Activity：
 * - 根据 widget 占用格数调整预览图尺寸并加载预览图；
 * - 新实体时检查内置或本地缓存，未命中则启动加载任务；
 * - 点击应用按钮交给 ViewModel 处理，并监听应用结果事件。
 */
class WidgetPreviewActivity : ToolbarActivity() {

    lateinit var viewModel: WidgetPreviewViewModel
    lateinit var previewImage: AppCompatImageView
    lateinit var previewLoading: ProgressBar
    lateinit var applyButton: Button
    lateinit var entry: WidgetEntry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_preview_activity)
        previewImage = findViewById(R.id.preview_image)
        previewLoading = findViewById(R.id.preview_loading)
        applyButton = findViewById(R.id.apply_button)

        val entryJson = intent.getStringExtra("extra_widget_entry")
        // runCatching turns malformed JSON into null, so a bad extra ends the activity the same
        // way a missing one does.
        val entry = entryJson?.let { runCatching { Gson().fromJson(it, WidgetEntry::class.java) }.getOrNull() }
        if (entry == null) {
            finish()
            return
        }
        this.entry = entry
        viewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[WidgetPreviewViewModel::class]
        // The ViewModel survives recreation, so an entry with the same type and name means the
        // state was already resolved and the load task already started. This check keeps a
        // rotation from launching a second task.
        if (viewModel.entry?.widgetType != entry.widgetType || viewModel.entry?.widgetName != entry.widgetName) {
            viewModel.entry = entry
            // 新实体：命中内置或本地缓存时直接切换到 Applied，否则启动加载任务
            with(viewModel.uiState) {
                // 1) 内置 widget（builtin_* 或 flow_internal_*）：不做校验，直接置为 Applied
                val isBuiltin = entry.widgetType?.startsWith("flow_internal_") == true ||
                        entry.widgetType?.startsWith("builtin_") == true
                // Types prefixed flow_internal_ or builtin_ skip both the URL check and the file
                // check below.
                if (isBuiltin) {
                    DebugLog.log("WidgetPreview.VM")
                    Tracker.track(entry.widgetType)
                    setState(AppliedState)
                    return@with
                }

                // 2) 同步校验缓存命中：
                // - builtin:// 视为可直接命中
                // - 非 builtin 需校验持久目录存在 + layer_cfg.json 存在
                val isBuiltinFast = entry.downloadUrl?.startsWith("builtin://") == true
                // hitState is either AppliedState or null. Null is the only value that leads to a
                // load.
                val hitState: AppliedState? = if (isBuiltinFast) {
                    DebugLog.log("WidgetPreview.VM")
                    Tracker.track(entry.widgetType)
                    AppliedState
                } else {
                    // Any exception from resolving the widget directory is treated as a cache miss
                    // rather than a crash.
                    val persistDirFast = runCatching { PrefUtils.getWidgetDir(viewModel.context, entry.widgetType, entry.widgetName) }.getOrNull()
                    val layerFileFast = persistDirFast?.let { File(it, "layer_cfg.json") }
                    // Only the presence of layer_cfg.json is checked; the rest of the directory
                    // contents are not inspected.
                    if (persistDirFast != null && layerFileFast != null && layerFileFast.exists()) {
                        DebugLog.log("WidgetPreview.VM")
                        Tracker.track(persistDirFast.absolutePath)
                        AppliedState
                    } else null
                }

                when (hitState) {
                    // 3) 命中缓存：跳过加载任务，直接进入已应用态
                    is AppliedState -> setState(hitState)
                    // 4) 未命中：置为 Idle 并启动加载任务
                    else -> {
                        setState(IdleState)
                        // The task runs in viewModelScope, so it is tied to the ViewModel's
                        // lifetime rather than this activity instance.
                        viewModel.viewModelScope.launch(block = LoadWidgetLayerTask(viewModel, entry))
                    }
                }
            }
        }

        // 设置Widget尺寸
        // 根据 widget 占用格数计算宽度比例（0.2~0.8），宽高比为 spanX:spanY
        val spanX = entry.displaySpanX
        val spanY = entry.displaySpanY
        // The width fraction grows by 0.15 per column span and is clamped to 0.2–0.8. For example,
        // spanX 2 gives 0.5, spanX 4 gives 0.8, spanX 5 gives 0.95, which is clamped to 0.8, and
        // spanX 0 gives 0.2.
        val widthScale = (0.2f + 0.15f * spanX).coerceIn(0.2f, 0.8f)
        // ConstraintLayout reads "W:H" as width to height, so spans 4 and 2 give "4:2", an image
        // twice as wide as it is tall.
        val dimensionRatio = "$spanX:$spanY"
        // 使用 ConstraintSet 设置宽度比例与宽高比
        val constraintLayout: ConstraintLayout = previewImage.parent as ConstraintLayout
        ConstraintSet().apply {
            // Cloning keeps the layout's existing constraints, so only the percent width and the
            // ratio change.
            clone(constraintLayout)
            constrainPercentWidth(previewImage.id, widthScale)
            setDimensionRatio(previewImage.id, dimensionRatio)
            applyTo(constraintLayout)
        }

        // 获取预览信息
        val entryProvider = BuiltinWidgets.provider
        // The builtin preview is matched by widgetType alone. A null provider or no match leaves
        // targetResId at 0.
        val widgetEntry = entryProvider?.widgets()?.firstOrNull {it.widgetType == entry.widgetType }
        // 0 means "no builtin drawable" and sends the lookup to previewUrl instead.
        val targetResId = widgetEntry?.previewDrawableResId ?: 0

        if(!entry.showPreviewBg){
            previewImage.background = null
        }
        var requestBuilder: RequestBuilder<Drawable>?
        if(targetResId != 0){
            requestBuilder = Glide.with(this)
                .load(targetResId)
        }else{
            // A null or blank previewUrl produces no request, so the image keeps whatever the
            // layout gives it.
            requestBuilder = if(entry.previewUrl.isNullOrBlank() != true){
                Glide.with(this)
                    .load(HttpHelper.resolve(entry.previewUrl).toString())
            }else{
                null
            }
        }
        if(entry.showPreviewBg){
            requestBuilder?.into(previewImage)
        }else{
            requestBuilder?.into(previewImage)
        }

        // 观察 ViewModel 事件驱动 UI
        viewModel.events.observe(this) { ev ->
            when (ev) {
                is WidgetPreviewUiEvent.ShowLoadFailure -> {
                    // A blank reason is dropped, so the toast shows only the generic failure text.
                    val detail = ev.reason?.takeIf { it.isNotBlank() }
                    val tip = buildString {
                        append(getString(R.string.widget_preview_load_failure))
                        if (detail != null) {
                            append('\n')
                            append(detail)
                        }
                    }
                    Toast.makeText(this, tip, Toast.LENGTH_LONG).show()
                }
            }
        }
        // The click applies the entry parsed in this onCreate, not viewModel.entry.
        applyButton.setOnClickListener { viewModel.apply(entry) }

        // The Boolean payload is ignored, so any emission on this channel closes the preview.
        EventBus.channel<Boolean>("WIDGET_APPLY_SUC").observe(this) { suc->
            finish()
        }

        EventBus.channel<Any>("WIDGET_APPLY_REPEAT").observe(this){
            Toast.makeText(this@WidgetPreviewActivity, getString(R.string.widget_apply_repeat), Toast.LENGTH_LONG).show()
        }
    }
}
