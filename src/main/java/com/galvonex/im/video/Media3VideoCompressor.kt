/*
 * Re-encodes a local video file to H.264 video and AAC audio, scaled to fit a target size, using a
 * Media3 Transformer, and reports progress, success or errors through a Callback. compress moves
 * the work onto the main looper. compressPosted then checks the input, cancels any earlier export,
 * builds the composition and transformer, starts the export and begins progress polling.
 * transformerRef holds the one export treated as active: the poll loop stops once its transformer
 * is no longer stored there, and release clears it and any queued polls when an export finishes or
 * fails.
 */
package com.galvonex.im.video

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.OptIn
import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import com.google.common.collect.ImmutableList
import com.galvonex.logsdk.YZJLog
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.JvmStatic

@OptIn(UnstableApi::class)
object Media3VideoCompressor {

    /**
     * onProgress has an empty default, so implementers may skip it; it receives the whole
     * percentage as text, for example "42".
     */
    interface Callback {
        fun onProgress(percent: String) {}
        fun onError(message: String)
        fun onSuccess(outputPath: String)
    }

    private const val TAG = "Media3VideoCompressor"

    /**
     * Null when no export is running; it is set just before start and cleared through release or
     * the start-error path.
     */
    private val transformerRef = AtomicReference<Transformer?>(null)
    private val mainHandler = Handler(Looper.getMainLooper())
    // Progress polls are posted under this token, so removing them leaves queued compress calls.
    private val POLL_TOKEN = Any()

    @JvmStatic
    fun compress(
        context: Context,
        inputPath: String,
        outputPath: String,
        targetW: Int,
        targetH: Int,
        callback: Callback,
    ) {
        // A Transformer is built and driven on a single looper thread, so calls from other threads
        // are posted to the main thread. In that case compress returns before any check has run,
        // and every callback comes later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { compressPosted(context, inputPath, outputPath, targetW, targetH, callback) }
            return
        }
        compressPosted(context, inputPath, outputPath, targetW, targetH, callback)
    }

    private fun compressPosted(
        context: Context,
        inputPath: String,
        outputPath: String,
        targetW: Int,
        targetH: Int,
        callback: Callback,
    ) {
        val appContext = context.applicationContext
        val inputFile = File(inputPath)
        // A missing or zero-length input is rejected at once, before any Media3 object is built.
        if (!inputFile.exists() || inputFile.length() <= 0L) {
            callback.onError("input not found: $inputPath")
            return
        }
        if (targetW <= 0 || targetH <= 0) {
            callback.onError("invalid target size: ${targetW}x${targetH}")
            return
        }

        val outFile = File(outputPath)
        // A stale file is removed first, so the size check in onCompleted reflects only this
        // export.
        if (outFile.exists()) {
            outFile.delete()
        }

        val startTime = System.currentTimeMillis()
        YZJLog.infoWithTag(TAG, "start Media3 compress ${targetW}x${targetH} -> $outputPath")

        // Cancel any export that is still running; failures here are ignored.
        try {
            transformerRef.getAndSet(null)?.cancel()
        } catch (ignored: Throwable) {
        }
        try {
            // Drops progress polls still queued for the cancelled transformer.
            mainHandler.removeCallbacksAndMessages(POLL_TOKEN)

            val mediaItem = MediaItem.fromUri(Uri.fromFile(inputFile))
            // The first list holds audio processors and is left empty. Scale-to-fit keeps the
            // aspect ratio and pads the frame, so a 1920x1080 input with a 640x640 target becomes
            // 640x360 content inside a 640x640 frame.
            val effects = Effects(
                ImmutableList.of(),
                ImmutableList.of<Effect>(
                    Presentation.createForWidthAndHeight(targetW, targetH, Presentation.LAYOUT_SCALE_TO_FIT)
                )
            )
            val edited = EditedMediaItem.Builder(mediaItem)
                .setEffects(effects)
                .build()
            val composition = Composition.Builder(EditedMediaItemSequence.Builder(edited).build())
                .build()

            // The listener is created before the transformer exists, so it reaches it through this
            // variable. The variable is assigned right after build, before start can trigger any
            // listener call.
            var transformerHolder: Transformer? = null
            val transformer = Transformer.Builder(appContext)
                .setVideoMimeType(MimeTypes.VIDEO_H264)
                .setAudioMimeType(MimeTypes.AUDIO_AAC)
                .addListener(object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        // Releasing first stops polling, so no progress update arrives after the
                        // final callback.
                        release(transformerHolder!!)
                        val cost = System.currentTimeMillis() - startTime
                        // A completed export that left no bytes on disk is still reported as an
                        // error.
                        val ok = outFile.exists() && outFile.length() > 0L
                        YZJLog.infoWithTag(TAG, "Media3 completed in ${cost}ms, size=${outFile.length()}, ok=$ok")
                        if (ok) {
                            callback.onSuccess(outputPath)
                        } else {
                            callback.onError("Media3 output empty after success")
                        }
                    }

                    override fun onError(
                        composition: Composition,
                        exportResult: ExportResult,
                        exportException: ExportException,
                    ) {
                        release(transformerHolder!!)
                        // Removes any partial output so a failed export leaves no file behind.
                        if (outFile.exists()) {
                            outFile.delete()
                        }
                        YZJLog.error(TAG, "Media3 failed: ${exportException.message}")
                        callback.onError(exportException.message ?: "Media3 export failed")
                    }
                })
                .build()
            transformerHolder = transformer

            // Stored before start, so the first poll already sees this transformer as the active
            // one.
            transformerRef.set(transformer)
            transformer.start(composition, outputPath)
            pollProgress(transformer, callback)
        } catch (e: Throwable) {
            // Clears the state if building or starting throws, so no poll keeps running for this
            // transformer.
            transformerRef.set(null)
            mainHandler.removeCallbacksAndMessages(POLL_TOKEN)
            if (outFile.exists()) {
                outFile.delete()
            }
            YZJLog.error(TAG, "Media3 start error: ${e.message}")
            callback.onError(e.message ?: "Media3 start error")
        }
    }

    // Polls export progress every 300 ms while this transformer is still the active one.
    private fun pollProgress(transformer: Transformer, callback: Callback) {
        val holder = ProgressHolder()
        val task = object : Runnable {
            override fun run() {
                // Stops when a newer export has replaced this one or release has cleared it.
                if (transformerRef.get() !== transformer) {
                    return
                }
                try {
                    val state = transformer.getProgress(holder)
                    if (state == Transformer.PROGRESS_STATE_AVAILABLE) {
                        callback.onProgress(holder.progress.toString())
                    }
                } catch (ignored: Throwable) {
                }

                // The poll re-posts itself every 300 ms only while its transformer is still
                // active.
                if (transformerRef.get() === transformer) {
                    mainHandler.postAtTime(this, POLL_TOKEN, SystemClock.uptimeMillis() + 300L)
                }
            }
        }
        mainHandler.postAtTime(task, POLL_TOKEN, SystemClock.uptimeMillis())
    }

    private fun release(transformer: Transformer) {
        // compareAndSet clears the reference only if it still holds this transformer, leaving any
        // newer export in place.
        transformerRef.compareAndSet(transformer, null)
        mainHandler.removeCallbacksAndMessages(POLL_TOKEN)
    }
}
