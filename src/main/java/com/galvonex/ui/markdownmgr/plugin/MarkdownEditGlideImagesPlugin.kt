/*
 * Renders Markdown images in an editing TextView through Markwon and loads them with Glide. The
 * visitor writes each image's alt text in square brackets and then covers it with a span from
 * MarkdownEditImageSpanFactory. That span's AsyncDrawable is fetched by the Loader, which is
 * registered in configureConfiguration. Loader turns the destination into a Glide model with
 * resolveImageUri and sizes the request with buildRequestOptions. When a load succeeds,
 * fitDrawableBounds sets the drawable's bounds before the result is handed to the AsyncDrawable.
 * Drawables are unscheduled before new text is set and scheduled after it, so finished loads
 * invalidate the current TextView.
 */
package com.galvonex.ui.markdownmgr.plugin

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spanned
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.melvenix.android.util.UrlUtils
import com.melvenix.android.util.Utils
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.TTImageUtils
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.AsyncDrawableScheduler
import io.noties.markwon.image.DrawableUtils
import io.noties.markwon.image.ImageProps
import org.commonmark.node.Image
import org.commonmark.node.Link
import java.io.File

/**
 * 编辑页的 Markdown 图片渲染插件。
 * 负责本地/远程图片预览。
 */
class MarkdownEditGlideImagesPlugin(
    private val context: Context
) : AbstractMarkwonPlugin() {

    /**
     * Glide is given the application context, so requests follow the application lifecycle rather
     * than an Activity's.
     */
    private val loader = Loader(context.applicationContext)

    override fun afterSetText(textView: TextView) {
        // Attaches invalidation callbacks to the AsyncDrawables in the new text, so each finished
        // load redraws this TextView.
        AsyncDrawableScheduler.schedule(textView)
    }

    override fun beforeSetText(textView: TextView, markdown: Spanned) {
        // Detaches the drawables of the previous text before it is replaced, so they stop
        // invalidating this view.
        AsyncDrawableScheduler.unschedule(textView)
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(Image::class.java, object : MarkwonVisitor.NodeVisitor<Image> {
            override fun visit(visitor: MarkwonVisitor, image: Image) {
                // With no span factory for Image, only the alt text is rendered: no brackets, no
                // span and no load.
                val factory = visitor.configuration().spansFactory().get(Image::class.java) ?: run {
                    visitor.visitChildren(image)
                    return
                }

                // The span covers everything appended from here: the brackets and the alt text.
                val start = visitor.length()
                appendBracketedImage(visitor, image)
                if (start == visitor.length()) {
                    visitor.builder().append('\uFFFC')
                }

                // The processed destination, not the raw one, is what the span, the loader and
                // markdownDestination receive.
                val imageDestination = visitor.configuration().imageDestinationProcessor().process(image.destination)
                val props = visitor.renderProps()
                ImageProps.DESTINATION.set(props, imageDestination)
                ImageProps.REPLACEMENT_TEXT_IS_LINK.set(props, image.parent is Link)
                // No size is taken from the Markdown, so the AsyncDrawable gets a null image size.
                ImageProps.IMAGE_SIZE.set(props, null)
                visitor.setSpans(start, factory.getSpans(visitor.configuration(), props))
            }
        })
    }

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder.setFactory(Image::class.java, MarkdownEditImageSpanFactory())
    }

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.asyncDrawableLoader(loader)
    }

    // 用方括号包裹图片的替代文本
    private fun appendBracketedImage(visitor: MarkwonVisitor, image: Image) {
        visitor.builder().append('[')
        visitor.visitChildren(image)
        visitor.builder().append(']')
    }

    companion object {
        private class Loader(
            private val context: Context
        ) : AsyncDrawableLoader() {

            private val requestManager = Glide.with(context)
            /**
             * Holds at most one target per drawable while its load is in flight. Entries are
             * removed when the load finishes or by cancel().
             */
            private val targets = HashMap<AsyncDrawable, Target<Drawable>>()

            override fun cancel(drawable: AsyncDrawable) {
                // A drawable that has already finished or was never loaded has no entry, so this
                // is then a no-op.
                val target = targets.remove(drawable) ?: return
                requestManager.clear(target)
            }

            override fun load(drawable: AsyncDrawable) {
                val target = DrawableTarget(
                    context = context,
                    asyncDrawable = drawable,
                    onFinished = { targets.remove(drawable) }
                )
                // The target is registered before the load starts, so cancel() can clear it even if a
                // callback arrives immediately.
                targets[drawable] = target

                // The destination is parsed twice, once for the model and once for the options,
                // and both use the same alnedex rules.
                requestManager
                    .load(resolveImageUri(drawable.getDestination()))
                    .apply(buildRequestOptions(context, drawable.getDestination()))
                    .into(target)
            }

            /**
             * Markwon draws no placeholder of its own.
             */
            override fun placeholder(drawable: AsyncDrawable): Drawable? = null

            private class DrawableTarget(
                private val context: Context,
                private val asyncDrawable: AsyncDrawable,
                private val onFinished: () -> Unit
            ) : CustomTarget<Drawable>() {

                /**
                 * Clearing leaves the AsyncDrawable's current result untouched.
                 */
                override fun onLoadCleared(drawable: Drawable?) = Unit

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Drops the map entry first so a later cancel() does not clear a request that has
                    // already completed.
                    onFinished()
                    // Intrinsic bounds are only a fallback; fitDrawableBounds replaces them when
                    // both intrinsic sizes are positive.
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(resource)
                    fitDrawableBounds(context, resource)
                    asyncDrawable.setResult(resource)
                }

                override fun onLoadFailed(drawable: Drawable?) {
                    onFinished()
                    // On failure Glide passes the error drawable from the request options. If it
                    // is null, the AsyncDrawable keeps no result and the span uses base-span
                    // drawing.
                    if (drawable != null) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                        asyncDrawable.setResult(drawable)
                    }
                    super.onLoadFailed(drawable)
                }
            }
        }

        /**
         * Every source gets disk caching, memory caching, fitCenter and the same placeholder and
         * error drawable. Only web URLs and sized alnedex sources also get an explicit size and
         * rounded corners.
         */
        private fun buildRequestOptions(context: Context, source: String): RequestOptions {
            val baseOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placehoimg)
                .error(R.drawable.placehoimg)
                .skipMemoryCache(false)
                .fitCenter()

            when {
                source.startsWith("http://", ignoreCase = true) ||
                    source.startsWith("https://", ignoreCase = true) -> {
                    // The box is 92% of the screen width, clamped to 320..560 px. For example,
                    // 1080 px gives 993, which becomes 560, and 320 px gives 294, which becomes
                    // 320. The square override with fitCenter fits the image inside that box.
                    val width = (context.resources.displayMetrics.widthPixels * 0.92f)
                        .toInt()
                        .coerceIn(320, 560)
                    return baseOptions
                        .override(width, width)
                        .transform(RoundedCorners(Utils.dp2px(context, 4f)))
                }

                else -> {
                    // content, file and plain-path sources, and alnedex sources that fail to
                    // parse, keep only the base options.
                    val imageInfo = parseAlnedexImage(source) ?: return baseOptions
                    val width = imageInfo.width
                    val height = imageInfo.height
                    if (width <= 0 || height <= 0) {
                        return baseOptions
                    }

                    // The first element of the result is used as the width and the second as the
                    // height. Non-positive values fall back to the base options.
                    val fitSize = TTImageUtils.fitImageSize(context, width, height)
                    val targetWidth = fitSize[0]
                    val targetHeight = fitSize[1]
                    if (targetWidth <= 0 || targetHeight <= 0) {
                        return baseOptions
                    }

                    return baseOptions
                        .override(targetWidth, targetHeight)
                        .transform(RoundedCorners(Utils.dp2px(context, 4f)))
                }
            }
        }

        /**
         * Each dimension falls back to the intrinsic size on its own when fitImageSize gives no
         * positive value for it. Drawables with non-positive intrinsic sizes are left with their
         * current bounds.
         */
        private fun fitDrawableBounds(context: Context, drawable: Drawable) {
            val sourceWidth = drawable.intrinsicWidth
            val sourceHeight = drawable.intrinsicHeight
            if (sourceWidth <= 0 || sourceHeight <= 0) return

            val measuredSize = TTImageUtils.fitImageSize(context, sourceWidth, sourceHeight)
            val targetWidth = measuredSize.getOrNull(0)?.takeIf { it > 0 } ?: sourceWidth
            val targetHeight = measuredSize.getOrNull(1)?.takeIf { it > 0 } ?: sourceHeight
            drawable.setBounds(0, 0, targetWidth, targetHeight)
        }

        /**
         * The return type is Any because Glide accepts several model types: GlideUrl, Uri or a
         * plain String.
         */
        private fun resolveImageUri(source: String): Any {
            parseAlnedexImage(source)?.let { imageInfo ->
                val docUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(
                    imageInfo.fileId,
                    "w280"
                )
                var resolvedUrl = docUrl.orEmpty()
                // An http document URL is switched to https before any long-image check.
                if (resolvedUrl.isNotEmpty() && resolvedUrl.startsWith("http://")) {
                    resolvedUrl = resolvedUrl.replace("http://", "https://")
                }
                // The swap below only happens when both dimensions were given in the source.
                if (
                    resolvedUrl.isNotEmpty() &&
                    imageInfo.width > 0 &&
                    imageInfo.height > 0 &&
                    TTImageUtils.isLongImage(imageInfo.width, imageInfo.height)
                ) {
                    resolvedUrl = resolvedUrl.replace("w280", "longImg")
                }
                // When no URL can be built, the alnedex source falls through to the checks below.
                // It ends up as the raw string, unless a file exists at that path.
                if (resolvedUrl.isNotEmpty()) {
                    return UrlUtils.toGlideUrl(resolvedUrl)
                }
            }

            return when {
                // These prefix checks are case-sensitive, while buildRequestOptions ignores case
                // for http and https.
                source.startsWith("content://") || source.startsWith("file://") -> Uri.parse(source)
                source.startsWith("http://") || source.startsWith("https://") -> UrlUtils.toGlideUrl(source)
                else -> {
                    // Any other string is treated as a file path. If nothing exists there, the raw
                    // string goes to Glide unchanged.
                    val file = File(source)
                    if (file.exists()) {
                        Uri.fromFile(file)
                    } else {
                        source
                    }
                }
            }
        }

        private fun parseAlnedexImage(source: String): AlnedexImage? {
            if (!source.startsWith("alnedex://")) return null
            return try {
                val uri = Uri.parse(source)
                if (uri.host != "image") return null
                val fileId = uri.pathSegments.firstOrNull()
                    ?.substringAfter("fileId=", "")
                    .orEmpty()
                    .ifBlank { return null }
                val width = uri.getQueryParameter("w")?.toIntOrNull() ?: 0
                val height = uri.getQueryParameter("h")?.toIntOrNull() ?: 0
                AlnedexImage(fileId = fileId, width = width, height = height)
            } catch (error: Exception) {
                YZJLog.errorWithException(
                    "MarkdownEditGlideImagesPlugin parse destination error",
                    error
                )
                null
            }
        }

        /**
         * A width or height of 0 means the size is unknown; callers then skip sizing and the
         * long-image check.
         */
        private data class AlnedexImage(
            val fileId: String,
            val width: Int,
            val height: Int
        )
    }
}
