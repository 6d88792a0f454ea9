/*
 * Turns a bitmap into compressed image bytes, optionally cropping it to a rectangle and then
 * scaling it to a target width. Sizes in the settings map are multiplied by the display density
 * before use. Cropping and scaling run on the caller's thread, while compression runs in a
 * coroutine on the IO dispatcher. The bytes, or null on failure, are passed to
 * DataCallback.onData, so callers must expect the callback to arrive on a background thread.
 */
package com.valdetec.flutter_inappwebview_android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import com.valdetec.flutter_inappwebview_android.Util
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScreenShotUtil {

    interface DataCallback {
        fun onData(data: ByteArray?)
    }

    companion object {
        private val TAG: String = ScreenShotUtil::class.java.getSimpleName()

        @JvmStatic
        fun takeScreenShot(context: Context, bitmap: Bitmap, settings: Map<String?, Any?>?, call: DataCallback) {
            var wholeBitmap = bitmap
            val displayDensity = Util.getPixelDensity(context)

            try {
                val byteArrayOutputStream = ByteArrayOutputStream()
                var format: CompressFormat = CompressFormat.PNG
                var quality = 100
                if (settings != null) {
                    val rectMap = settings.get("rect") as Map<String?, Any?>?
                    if (rectMap != null) {
                        // Each value is scaled by density and rounded half up: for example, x = 10
                        // at density 2.5 gives floor(25 + 0.5) = 25 px. Width and height are also
                        // capped at the bitmap's size.
                        val rect = intArrayOf(
                            Math.floor(((rectMap.get("x") as Number?)!!.toDouble() * displayDensity.toDouble()) + 0.5).toInt(),
                            Math.floor(((rectMap.get("y") as Number?)!!.toDouble() * displayDensity.toDouble()) + 0.5).toInt(),
                            Math.min(wholeBitmap.getWidth(), Math.floor(((rectMap.get("width") as Number?)!!.toDouble() * displayDensity.toDouble()) + 0.5).toInt()),
                            Math.min(wholeBitmap.getHeight(), Math.floor(((rectMap.get("height") as Number?)!!.toDouble() * displayDensity.toDouble()) + 0.5).toInt())
                        )
                        // The crop size is clamped again so the crop stays within the right and
                        // bottom edges: for a bitmap 1000 px wide with x = 900 and width = 300,
                        // the width becomes 100.
                        wholeBitmap = Bitmap.createBitmap(wholeBitmap, rect.get(0), rect.get(1), Math.min(rect.get(2), wholeBitmap.getWidth() - rect.get(0)), Math.min(rect.get(3), wholeBitmap.getHeight() - rect.get(1)))
                    }

                    // This value must arrive as a Double, because any other numeric type makes the
                    // cast throw; the outer catch then reports null.
                    val snapshotWidth = settings.get("snapshotWidth") as Double?
                    if (snapshotWidth != null) {
                        val snapshotWidthInPx = Math.floor((snapshotWidth * displayDensity) + 0.5).toInt()
                        val originalWidth = wholeBitmap.getWidth()
                        val originalHeight = wholeBitmap.getHeight()
                        // The ratio is taken after cropping, so the scaled image keeps the cropped
                        // aspect: a 1000x500 crop with snapshotWidth 200 at density 2 becomes
                        // 400x200.
                        val ratio = originalWidth.toFloat() / originalHeight.toFloat()

                        val scaledWidth = snapshotWidthInPx
                        val scaledHeight = (scaledWidth / ratio).toInt()

                        wholeBitmap = Bitmap.createScaledBitmap(
                            wholeBitmap,
                            scaledWidth,
                            scaledHeight,
                            true
                        )
                    }

                    val compressFormatString = settings.get("compressFormat") as String?
                    if (compressFormatString != null) {
                        try {
                            // The string must match an enum constant name exactly, such as PNG or
                            // JPEG; an unknown name is logged and PNG is kept.
                            format = CompressFormat.valueOf(compressFormatString)
                        } catch (e: IllegalArgumentException) {
                            Util.log(TAG, "Invalid compress format" + e)
                        }
                    }
                    // A missing quality value falls back to 100.
                    quality = settings.get("quality") as Int? ?: 100
                }

                // When compression succeeds or fails here, the callback runs on an IO thread
                // rather than the caller's thread.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        wholeBitmap.compress(format, quality, byteArrayOutputStream)
                        val imageBytes = byteArrayOutputStream.toByteArray()
                        call.onData(imageBytes)
                    } catch (e: Throwable) {
                        Util.log(TAG, "Error compressing screenshot" + e)
                        call.onData(null)
                    } finally {
                        try {
                            // The stream is closed whether compression succeeded or not.
                            byteArrayOutputStream.close()
                        } catch (e: Throwable) {
                            Util.log(TAG, "Error closing ByteArrayOutputStream" + e)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Failures during setup, such as a missing rect key or a failed cast, are reported
                // synchronously with a null result and no coroutine is started.
                Util.log(TAG, e.toString())
                call.onData(null)
            }
        }
    }
}
