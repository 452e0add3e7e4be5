/*
 * Builds a coroutine block that fetches a widget's layer archive into its folder on the IO
 * dispatcher and reports the result to the preview view model. Success sets the applied state, and
 * any failure posts a load-failure event carrying the reason. The helper unpacks the zip entry by
 * entry, straight from the HTTP stream.
 */
package unnamed

import com.lib.request.PrefUtils
import com.s20.launcher.util.HttpHelper
import com.welrovan.lib.theme.widget.model.WidgetEntry
import com.welrovan.lib.theme.widget.preview.WidgetPreviewUiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.zip.ZipInputStream

/**
 * Loads a widget's layers: downloads the zip at its downloadUrl and unpacks it into the widget's
 * folder. With layer_cfg.json there the layers are at hand; otherwise the failure is shown.
 */
fun LoadWidgetLayerTask(viewModel: WidgetPreviewViewModel, entry: WidgetEntry): suspend CoroutineScope.() -> Unit = {
    val dir = PrefUtils.getWidgetDir(viewModel.context, entry.widgetType, entry.widgetName)
    val failure = withContext(Dispatchers.IO) {
        try {
            download(entry.downloadUrl, dir)
            if (File(dir, "layer_cfg.json").exists()) null else "no layer_cfg.json"
        } catch (e: IOException) {
            // A failed download may leave part of the archive unpacked, so the folder is removed
            // before the message is returned.
            dir.deleteRecursively()
            e.message ?: e.toString()
        }
    }
    if (failure == null) {
        viewModel.uiState.setState(AppliedState)
    } else {
        viewModel.postEvent(WidgetPreviewUiEvent.ShowLoadFailure(failure))
    }
}

private fun download(url: String, dir: File) {
    val connection = HttpHelper.resolve(url).openConnection() as HttpURLConnection
    try {
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException("HTTP " + connection.responseCode)
        }
        dir.mkdirs()
        // The trailing separator stops a sibling folder whose name only starts with this folder's
        // name from passing the prefix check below.
        val root = dir.canonicalPath + File.separator
        ZipInputStream(connection.inputStream).use { zip ->
            while (true) {
                val item = zip.nextEntry ?: break
                val file = File(dir, item.name)
                // An entry named like ../x resolves outside the folder and aborts the whole load.
                if (!file.canonicalPath.startsWith(root)) throw IOException("bad entry " + item.name)
                if (item.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    } finally {
        connection.disconnect()
    }
}
