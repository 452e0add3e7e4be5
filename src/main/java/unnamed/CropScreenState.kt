/*
 * The photo is decoded off the main thread into Compose state, while scale, offset and the
 * window's pixel size live in remembered state that gestures update. The preview and the saved
 * crop both place the photo with photoRect, so what is written matches what is shown. clamp keeps
 * every pan inside the bounds photoRect allows, and crop redraws the same rectangle at the mask's
 * size and cuts it with the mask.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.s20.launcher.cool.R
import com.welrovan.photocrop.PhotoCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The crop screen: the photo under a window of the mask's aspect, dimmed outside the mask's shape
 * (its opaque part is kept). The user moves and zooms the photo; Confirm writes what the window
 * shows, cut to the mask, as a PNG of the mask's size and returns its file URI; Cancel returns
 * cancelled. A photo that can't be read closes the screen as cancelled.
 */
@Composable
fun CropScreenState(sourceUri: Uri, maskBitmap: Bitmap, activity: PhotoCropActivity) {
    val photo by produceState<Bitmap?>(null, sourceUri) {
        value = withContext(Dispatchers.IO) {
            // A missing stream, a thrown error or an unreadable image all end as null.
            runCatching { activity.contentResolver.openInputStream(sourceUri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        }
        // This runs once decoding is done, so null here means failure, not loading.
        if (value == null) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
    var scale by remember { mutableStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Stays zero until the canvas is first measured; Confirm waits for it.
    var window by remember { mutableStateOf(IntSize.Zero) }
    val mask = remember(maskBitmap) { maskBitmap.asImageBitmap() }

    Column(Modifier.fillMaxSize().background(Color.Black)) {
        Box(Modifier.weight(1f).fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
            val image = photo
            if (image != null) {
                val bitmap = remember(image) { image.asImageBitmap() }
                // Offscreen compositing makes the blend modes below act on this layer alone, not
                // on the black background beneath it.
                Canvas(
                    Modifier.fillMaxWidth()
                        .aspectRatio(maskBitmap.width.toFloat() / maskBitmap.height)
                        .clipToBounds()
                        .onSizeChanged { window = it }
                        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                        .pointerInput(image) {
                            // Zoom is held between 1 and 5, and the new scale is set before
                            // clamping so the offset is checked against the new size.
                            detectTransformGestures { _, pan, zoom, _ ->
                                scale = (scale * zoom).coerceIn(1f, 5f)
                                offset = clamp(offset + pan, image, scale, window)
                            }
                        }
                ) {
                    // Draw order: the photo, then a 60% black veil over all of it, then the mask
                    // with DstOut clearing the layer wherever the mask is opaque, then the photo
                    // again with DstOver filling only those cleared parts. The result is that the
                    // mask's shape shows the photo undimmed.
                    val r = photoRect(image, scale, offset, size.width, size.height)
                    drawImage(bitmap, dstOffset = IntOffset(r.left.toInt(), r.top.toInt()),
                        dstSize = IntSize(r.width().toInt(), r.height().toInt()))
                    drawRect(Color.Black.copy(alpha = 0.6f))
                    drawImage(mask, dstSize = IntSize(size.width.toInt(), size.height.toInt()), blendMode = BlendMode.DstOut)
                    drawImage(bitmap, dstOffset = IntOffset(r.left.toInt(), r.top.toInt()),
                        dstSize = IntSize(r.width().toInt(), r.height().toInt()), blendMode = BlendMode.DstOver)
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            Button(onClick = {
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }) { Text(stringResource(android.R.string.cancel)) }
            // Enabled only after the photo is decoded and the window measured, which also keeps
            // crop from dividing by a zero width.
            Button(enabled = photo != null && window != IntSize.Zero, onClick = {
                val file = crop(activity, photo!!, maskBitmap, scale, offset, window)
                activity.setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
                activity.finish()
            }) { Text(stringResource(R.string.photo_crop_confirm)) }
        }
    }
}

/** Where the photo lies in a window of [w] x [h]: covering it at zoom 1, centred, then moved by [offset]. */
private fun photoRect(photo: Bitmap, scale: Float, offset: Offset, w: Float, h: Float): RectF {
    // The larger of the two fit ratios makes the photo cover the window: a 2000x1000 photo in a
    // 500x500 window at zoom 1 gets s = 0.5 and is drawn 1000x500 at left -250, top 0.
    val s = maxOf(w / photo.width, h / photo.height) * scale
    val left = (w - photo.width * s) / 2 + offset.x
    val top = (h - photo.height * s) / 2 + offset.y
    return RectF(left, top, left + photo.width * s, top + photo.height * s)
}

/** Keeps the photo covering the window. */
private fun clamp(offset: Offset, photo: Bitmap, scale: Float, window: IntSize): Offset {
    // The rectangle is taken at zero offset, so the slack is half the overflow on each axis: for
    // the 1000x500 rectangle above, x is kept in -250..250 and y at 0.
    val r = photoRect(photo, scale, Offset.Zero, window.width.toFloat(), window.height.toFloat())
    val dx = (r.width() - window.width) / 2
    val dy = (r.height() - window.height) / 2
    return Offset(offset.x.coerceIn(-dx, dx), offset.y.coerceIn(-dy, dy))
}

/** Draws what the window shows at the mask's size, keeps the mask's opaque part and writes a PNG. */
private fun crop(activity: Activity, photo: Bitmap, mask: Bitmap, scale: Float, offset: Offset, window: IntSize): File {
    val out = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(out)
    // The window has the mask's aspect, so one factor scales both axes: a 1080-wide mask over a
    // 540-wide window gives k = 2.
    val k = mask.width.toFloat() / window.width
    val r = photoRect(photo, scale, offset, window.width.toFloat(), window.height.toFloat())
    canvas.drawBitmap(photo, null, RectF(r.left * k, r.top * k, r.right * k, r.bottom * k), Paint(Paint.FILTER_BITMAP_FLAG))
    // DST_IN keeps the drawn photo only where the mask has alpha, weighted by that alpha, and
    // leaves the rest transparent.
    canvas.drawBitmap(mask, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
    // The millisecond timestamp names the file in the cache directory; PNG ignores the quality
    // value of 100.
    val file = File(activity.cacheDir, "crop_" + System.currentTimeMillis() + ".png")
    file.outputStream().use { out.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
