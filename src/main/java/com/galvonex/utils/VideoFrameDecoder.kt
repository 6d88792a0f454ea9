/*
 * Extracts a frame at a given millisecond offset from a video with Coil, either blocking until it
 * returns a Drawable or queuing it into an ImageView. Each path builds a loader with the
 * video-frame fetchers and decoder on first use and keeps it in a field for later calls.
 * loadVideoFrame keeps its loader in overrideLoader, and the ImageView path keeps its loader in
 * cachedLoader through getImageLoader.
 */
package com.galvonex.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import coil.ImageLoader
import coil.fetch.VideoFrameFileFetcher
import coil.fetch.VideoFrameUriFetcher
import coil.request.ImageRequest
import coil.request.videoFrameMillis
import java.io.File
import kotlinx.coroutines.runBlocking

object VideoFrameDecoder {
    /**
     * If this is set beforehand, it is used as-is. Otherwise loadVideoFrame stores the first
     * loader it builds here.
     */
    var overrideLoader: ImageLoader? = null
    private var cachedLoader: ImageLoader? = null

    /**
     * 阻塞当前线程，取视频在 frameMillis 处的一帧
     */
    @JvmStatic
    fun loadVideoFrame(context: Context?, owner: LifecycleOwner, url: String, frameMillis: Long): Drawable? = runBlocking {
        // A null context returns null before any loader is built.
        val appContext = context?.applicationContext ?: return@runBlocking null
        val newLoader: ImageLoader? = overrideLoader ?: ImageLoader.Builder(appContext)
            .componentRegistry {
                add(VideoFrameFileFetcher(appContext), File::class.java)
                add(VideoFrameUriFetcher(appContext), Uri::class.java)
                add(coil.decode.VideoFrameDecoder(appContext))
            }
            .build()
            .also { overrideLoader = it }
        // execute suspends until the request finishes, and runBlocking waits for it, so a call on
        // the main thread blocks that thread. The result is null when no drawable comes back.
        return@runBlocking newLoader?.execute(
            ImageRequest.Builder(appContext)
                .videoFrameMillis(frameMillis)
                .data(url)
                .lifecycle(owner)
                .build()
        )?.drawable
    }

    @JvmStatic
    fun loadFileIntoImageView(context: Context, imageView: ImageView, file: File, placeholderRes: Int, errorRes: Int, frameMillis: Long) {
        val requestBuilder = ImageRequest.Builder(imageView.context).data(file.path).target(imageView).videoFrameMillis(frameMillis)
        requestBuilder.placeholder(placeholderRes)
        requestBuilder.error(errorRes)
        // The request is tied to a lifecycle only when the caller passes a context that is also a
        // LifecycleOwner.
        if (context is LifecycleOwner) {
            requestBuilder.lifecycle(context)
        }
        getImageLoader(context).enqueue(requestBuilder.build())
    }

    fun getImageLoader(context: Context): ImageLoader {
        // The first caller's application context builds the cached loader. Later calls return that
        // loader whatever context they pass.
        cachedLoader?.let { return it }
        val appContext = context.applicationContext
        val loaderBuilder = ImageLoader.Builder(appContext)
            .componentRegistry {
                add(VideoFrameFileFetcher(appContext), File::class.java)
                add(VideoFrameUriFetcher(appContext), Uri::class.java)
                add(coil.decode.VideoFrameDecoder(appContext))
            }
            .build()
        cachedLoader = loaderBuilder
        return loaderBuilder
    }
}
