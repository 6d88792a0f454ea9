/*
 * Turns quick-entry icon URLs into drawables and keeps the quick-entry mark block in message text
 * in step with a chosen QuickEntryItem. loadIcon first asks getCachedIcon, which reads an
 * in-memory LRU cache. On a miss it resolves the URL against the configured open endpoint,
 * downloads the file with Glide, and decodes it in decodeIconFile as a bitmap or, failing that, as
 * an SVG. It then stores the result with cacheIcon and gives the callback a copy read back from
 * the cache. Entries carry a tintable flag, and tintable entries get the skin's primary text color
 * on every read; icons decoded from SVG are the ones marked tintable. The text helpers build a
 * "/name " prefix, put it in front of the content, and add or update an entry/quickEntry block
 * that covers "/name" at position 0.
 */
package com.galvonex.voiceassistant.expert

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.DrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.caverock.androidsvg.SVG
import com.melvenix.android.config.MelvenixConfiguration
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.MarkBlock
import com.galvonex.voiceassistant.data.QuickEntryItem

import java.io.File
import java.util.Collections

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object AssistantQuickEntryContentHelper {
    private const val TAG = "QuickEntryIcon"

    /**
     * Cache value: the source drawable plus whether getCachedIcon should tint it each time it is
     * read.
     */
    private data class CachedIcon(
        val drawable: Drawable,
        val tintable: Boolean
    )

    /**
     * Called synchronously from loadIcon on a cache hit, or later from the Glide target once a
     * download has been decoded.
     */
    fun interface IconLoadCallback {
        fun onIconLoaded(drawable: Drawable)
    }

    /**
     * Result of decodeIconFile; tintable is true only when the SVG path produced the bitmap.
     */
    private data class DecodedIcon(
        val drawable: Drawable,
        val tintable: Boolean
    )

    // Access-ordered LRU cache holding at most 10 icons
    private val iconCache: MutableMap<String, CachedIcon> =
        Collections.synchronizedMap(object : LinkedHashMap<String, CachedIcon>(16, 0.75f, true) {
            /**
             * Because the map is access-ordered, the eldest entry is the one least recently read
             * or written, so an insert that makes the size 11 evicts it. synchronizedMap guards
             * each get and put on its own.
             */
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, CachedIcon>?): Boolean {
                return size > 10
            }
        })

    /**
     * Tint a newly-created (mutate already called) Drawable with the theme color.
     */
    private fun tintDrawable(drawable: Drawable): Drawable {
        // mutate returns the same instance when it is already mutated, so callers that mutate
        // first lose nothing; it keeps the tint from reaching other drawables that share its
        // constant state.
        val wrapped = drawable.mutate()
        DrawableCompat.setTint(
            wrapped,
            SkinManager.getColor(com.ocrm.im.R.color.zhiji_text_primary)
        )
        return wrapped
    }

    /**
     * Synchronously decode an icon file to Drawable.
     * PNG: BitmapFactory.decodeFile + optional scale.
     * SVG: AndroidSVG renderToCanvas.
     * Returns null on "file doesn't exist or length==0" or decode failure.
     */
    private fun decodeIconFile(
        context: Context,
        file: File,
        size: Int
    ): DecodedIcon? {
        // Missing or zero-length download files are rejected before either decoder runs.
        if (!file.exists() || file.length() <= 0L) return null

        // 1. 尝试 Bitmap 解码（PNG、JPG、WebP 等）
        try {
            // The bounds pass reads only the header. Formats BitmapFactory cannot size, such as
            // SVG text, leave width or height at zero or below and fall through to the SVG
            // attempt.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                // With a positive size the full image is scaled to a size by size square without
                // keeping its aspect ratio; for example, a 96x48 PNG with size 40 becomes 40x40.
                var bmp = if (size > 0) {
                    BitmapFactory.decodeFile(file.absolutePath)?.let {
                        Bitmap.createScaledBitmap(it, size, size, true)
                    }
                } else {
                    BitmapFactory.decodeFile(file.absolutePath)
                }
                if (bmp != null) {
                    // Bitmap icons are not tintable, so they keep their own colors.
                    return DecodedIcon(BitmapDrawable(context.resources, bmp), false)
                }
            }
        } catch (e: Exception) {
            YZJLog.warn(TAG, "bitmap decode fail: ${e.message}")
        }

        // 2. 尝试 SVG 渲染
        try {
            // Parse errors throw and are caught below, so the method ends with null.
            val svg = file.inputStream().use { SVG.getFromInputStream(it) }
            // Falls back to 48 px when the caller passed zero or a negative size.
            val renderSize = if (size > 0) size else 48
            // Give the document a size when it has none of its own
            if (svg.documentWidth <= 0 || svg.documentHeight <= 0) {
                svg.setDocumentWidth(renderSize.toFloat())
                svg.setDocumentHeight(renderSize.toFloat())
            }
            val bmp = Bitmap.createBitmap(renderSize, renderSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            // Scale SVG viewbox to bitmap size
            val docW = svg.documentWidth
            val docH = svg.documentHeight
            // Fits the document inside the square and centers it. For example, a 24x12 document
            // with renderSize 48 gives scale = min(2, 4) = 2, a 48x24 drawing, dx = 0 and dy = 12.
            if (docW > 0 && docH > 0 && (docW != renderSize.toFloat() || docH != renderSize.toFloat())) {
                val scale = minOf(
                    renderSize.toFloat() / docW,
                    renderSize.toFloat() / docH
                )
                val dx = (renderSize - docW * scale) / 2f
                val dy = (renderSize - docH * scale) / 2f
                canvas.translate(dx, dy)
                canvas.scale(scale, scale)
            }
            svg.renderToCanvas(canvas)
            // SVG output is single-color friendly, so it is marked tintable.
            return DecodedIcon(BitmapDrawable(context.resources, bmp), true)
        } catch (e: Exception) {
            YZJLog.error(TAG, "svg decode fail: ${e.message}")
        }

        // Reached only when neither decoder produced an image.
        return null
    }

    /**
     * Returns cached icon (theme-tinted) if available, null otherwise.
     */
    @JvmStatic
    fun getCachedIcon(iconUrl: String?): Drawable? {
        // The key is the resolved URL, so a relative path and its absolute form share one cache
        // entry.
        val key = resolveIconUrl(iconUrl)
        if (key.isEmpty()) return null
        val cached = iconCache[key] ?: return null
        // Re-create a fresh tinted copy from cached source
        val base = cached.drawable.constantState?.newDrawable()?.mutate()
            ?: cached.drawable.mutate()
        return if (cached.tintable) tintDrawable(base) else base
    }

    /**
     * Check if a MarkBlock is a quick-entry block (entry type + quickEntry subtype).
     */
    @JvmStatic
    fun isQuickEntryBlock(block: com.galvonex.utils.MarkBlock?): Boolean {
        // A null block is never a quick-entry block.
        return block != null && "entry" == block.type && "quickEntry" == block.subtype
    }

    /**
     * Load icon into an IconLoadCallback, using cache if available, Glide otherwise.
     * Returns true only when the icon was delivered from the cache.
     */
    @JvmStatic
    fun loadIcon(
        context: Context?,
        iconUrl: String?,
        size: Int,
        callback: IconLoadCallback?
    ): Boolean {
        // Without a context or callback, nothing is loaded and nothing is called back.
        if (context == null || callback == null) return false

        // 1. Check cache first
        val cached = getCachedIcon(iconUrl)
        if (cached != null) {
            callback.onIconLoaded(cached)
            return true
        }

        val resolvedUrl = resolveIconUrl(iconUrl)
        // A blank URL ends here, and the callback is never invoked.
        if (resolvedUrl.isEmpty()) return false

        // 2. Start async load via Glide
        val appContext = context.applicationContext
        // Glide's SIZE_ORIGINAL is used when no positive size was given. downloadOnly fetches the
        // raw file, which decodeIconFile then decodes itself.
        val targetSize = if (size > 0) size else Target.SIZE_ORIGINAL
        Glide.with(appContext)
            .downloadOnly()
            .load(resolvedUrl)
            .listener(object : RequestListener<File> {
                override fun onResourceReady(
                    resource: File,
                    model: Any,
                    target: Target<File>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on to deliver the file to the target below.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>,
                    isFirstResource: Boolean
                ): Boolean {
                    YZJLog.error("QuickEntryIcon", "loadIcon failed url=$resolvedUrl err=${e?.message}")
                    // Returning false also lets the target's onLoadFailed run, so one failure is
                    // logged twice.
                    return false
                }
            })
            .into(object : CustomTarget<File>(targetSize, targetSize) {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    // The raw size is passed rather than targetSize, so SVGs still get the 48 px
                    // default when size is zero or below.
                    val decoded = decodeIconFile(appContext, resource, size)
                    if (decoded == null) {
                        YZJLog.error("QuickEntryIcon", "decodeIconFile null url=$resolvedUrl file=${resource.absolutePath}")
                        return
                    }
                    // cacheIcon resolves iconUrl again, which yields the same key that
                    // getCachedIcon uses next.
                    cacheIcon(iconUrl, decoded.drawable, decoded.tintable)
                    // Return a fresh tinted copy
                    val resultDrawable = getCachedIcon(iconUrl) ?: decoded.drawable
                    callback.onIconLoaded(resultDrawable)
                }

                // Nothing is released here, because the target holds only a file reference.
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    YZJLog.error("QuickEntryIcon", "loadIcon onLoadFailed url=$resolvedUrl")
                }
            })

        // The same false is returned for early rejections, so callers cannot tell a pending load
        // from one that will never call back.
        return false // Async load pending
    }

    /**
     * Store a copy of the drawable in the cache under the resolved icon URL.
     */
    @JvmStatic
    fun cacheIcon(iconUrl: String?, drawable: Drawable?, tintable: Boolean) {
        val key = resolveIconUrl(iconUrl)
        if (key.isEmpty() || drawable == null) return
        // When a constant state exists, the cache keeps its own mutated copy rather than the
        // caller's instance.
        val copy = drawable.constantState?.newDrawable()?.mutate()
            ?: drawable.mutate()
        iconCache[key] = CachedIcon(copy, tintable)
    }

    /**
     * Resolve an icon URL: if relative, prepend the OpenEndpoint domain.
     * @return full URL or original if already absolute; empty if input is null/blank.
     */
    @JvmStatic
    fun resolveIconUrl(iconUrl: String?): String {
        val trimmed = iconUrl?.trim() ?: ""
        if (trimmed.isEmpty()) return ""
        // Only http and https count as absolute; anything else is joined to the endpoint.
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed
        }
        // Trailing slashes are removed from the endpoint so that exactly one slash joins it to the
        // path: both "a.svg" and "/a.svg" become endpoint + "/a.svg".
        val base = MelvenixConfiguration.openEndpoint?.trimEnd('/')
        if (base != null) {
            return if (trimmed.startsWith("/")) "$base$trimmed" else "$base/$trimmed"
        }
        // With no endpoint configured, a relative value is returned unchanged.
        return trimmed
    }

    /**
     * Resolve the entry name from the block title, or else from the input text.
     */
    @JvmStatic
    fun resolveEntryName(block: com.galvonex.utils.MarkBlock?, entryInputText: CharSequence?): String {
        // The title wins; for example "/Translate" becomes "Translate". Otherwise the input text
        // is trimmed and stripped of leading slashes, so " /Translate " also gives "Translate".
        val title = block?.title?.trim()?.toString() ?: ""
        if (title.isNotEmpty()) return title.trimStart('/')
        return entryInputText?.toString()?.trim()?.trimStart('/')?.trim() ?: ""
    }

    /**
     * Get the icon URL from a MarkBlock's data JSON.
     */
    @JvmStatic
    fun getIconUrl(block: com.galvonex.utils.MarkBlock?): String {
        val data = block?.data
        // The literal string "null" is treated the same as missing data.
        if (data.isNullOrBlank() || "null" == data) return ""
        return try {
            // optString yields an empty string when the key is absent, and malformed JSON is
            // caught and also yields an empty string.
            JSONObject(data).optString("iconUrl").trim()
        } catch (_: Exception) {
            ""
        }
    }

    fun prependEntryPrefix(content: String, item: QuickEntryItem?): String {
        // Empty content is never prefixed.
        if (item == null || content.isEmpty()) return content
        val prefix = buildEntryPrefix(item)
        if (prefix.isNotEmpty()) {
            // This check prevents a double prefix: "/Translate hello" stays as it is for an item
            // named Translate.
            if (!content.startsWith(prefix)) {
                return prefix + content
            }
        }
        return content
    }

    fun buildEntryPrefix(item: QuickEntryItem?): String {
        val name = item?.localizedName?.trim() ?: ""
        // For example, localizedName " Translate " gives "/Translate ", where the trailing space
        // separates the entry from the typed text.
        return if (name.isEmpty()) "" else "/$name "
    }

    /**
     * Returns text unchanged; item is ignored.
     */
    fun passThroughText(text: String?, @Suppress("UNUSED_PARAMETER") item: QuickEntryItem?): String? {
        return text
    }

    fun attachEntryBlock(
        content: String,
        markBlocks: MutableList<com.galvonex.utils.MarkBlock>,
        item: QuickEntryItem?
    ) {
        // Does nothing unless the content already starts with the item's prefix, as it does after
        // prependEntryPrefix.
        if (item == null || content.isEmpty()) return
        val prefix = buildEntryPrefix(item)
        if (prefix.isEmpty() || !content.startsWith(prefix)) return
        val name = item.localizedName.trim()
        if (name.isEmpty() || item.entryKey.isBlank()) return

        // The block covers "/name" without the trailing space; for example, "Translate" gives a
        // length of 10.
        val length = "/$name".length
        val dataJson = JSONObject().apply {
            put("entryKey", item.entryKey)
            put("iconUrl", item.iconUrl)
        }.toString()

        // Only the first existing quick-entry block is updated in place and pinned to start 0, and
        // the other blocks are not shifted on this path.
        val existing = markBlocks.firstOrNull { block ->
            "entry" == block.type && "quickEntry" == block.subtype
        }
        if (existing != null) {
            existing.start = 0
            existing.length = length
            existing.title = name
            existing.data = dataJson
            return
        }

        // The other blocks are offset by the full prefix length (11 for "/Translate ") before the
        // new block is inserted at index 0.
        AssistantExpertContentHelper.shiftBlockStarts(markBlocks, prefix.length)
        markBlocks.add(
            0,
            com.galvonex.utils.MarkBlock().apply {
                type = "entry"
                subtype = "quickEntry"
                title = name
                data = dataJson
                start = 0
                this.length = length
            }
        )
    }
}
