/*
 * Renders cardField.value as Markdown into a TextView with Markwon. The TextView starts empty and,
 * each time it is attached, posts a render unless its tag already records the current light or
 * dark mode, so a view reattached after a theme switch renders again. Parsed Spanned results live
 * in a cache shared by all instances, keyed by normalized content and width. That cache is flushed
 * whenever the light mode differs from the mode seen at the previous render. If parsing or
 * applying the result fails, the raw value is shown as plain text.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.collection.LruCache
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.markdown.MarkdownConfig
import com.alnedex.im.markdown.scroll.TableScrollingMovementMethod
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmMarkdownHelper
import com.galvonex.logsdk.YZJLog
import io.noties.markwon.Markwon
import io.noties.markwon.scroll.NewLinkMovementMethod

/**
 * Markdown 富文本渲染项
 *
 * 使用 Markwon 对 value 中的 Markdown 语法进行解析渲染；
 * 解析结果按内容与宽度缓存，皮肤切换时清空缓存；
 * 通过 View tag 中的 RenderState 判断当前渲染结果是否仍对应最新皮肤。
 */
class CardMarkdownItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    companion object {
        /**
         * Content up to this many characters is used verbatim in the cache key. Longer content is
         * keyed by hash and length so that keys stay short.
         */
        private const val SHORT_CONTENT_THRESHOLD = 4096
        private const val TAG = "CardMarkdownItem"

        /**
         * Companion state is shared by every instance. With the default entry size, the cache
         * holds at most 30 rendered results.
         */
        private val markdownCache = LruCache<String, Spanned>(30)
        /**
         * Starts as null, so the first check always counts as a change: it evicts the empty cache
         * and records the current mode.
         */
        private var lastLightMode: Boolean? = null

        /** 生成缓存 key（包含宽度后缀） */
        private fun makeCacheKey(content: String, width: Int): String {
            return if (content.length <= SHORT_CONTENT_THRESHOLD) {
                "$content\u0000$width"
            } else {
                "${content.hashCode()}_${content.length}_$width"
            }
        }

        /**
         * 皮肤变化自动清缓存
         */
        private fun evictIfSkinChanged() {
            // Compared on every render, so a theme switch discards every cached Spanned before the
            // next lookup.
            val currentMode = SkinManager.isLightTheme()
            if (currentMode != lastLightMode) {
                markdownCache.evictAll()
                lastLightMode = currentMode
            }
        }
    }

    /**
     * 用于绑定当前渲染所对应的皮肤状态，
     * 防止换肤后沿用旧皮肤下的渲染结果
     */
    private data class RenderState(
        val isLight: Boolean
    )

    fun supportsSelfMeasure(): Boolean = true

    override fun buildView(): View? {
        val rawContent = cardField.value
        // Empty content returns null before any container or TextView is created.
        if (rawContent.isEmpty()) {
            return null
        }
        return super.buildView()
    }

    override fun createContentView(): View {
        return TextView(context).apply {
            setSingleLine(false)
            maxLines = Int.MAX_VALUE
            ellipsize = null
            gravity = android.view.Gravity.START or android.view.Gravity.TOP
            includeFontPadding = false
            setPadding(0, 0, 0, 0)

            val content = cardField.value
            YZJLog.debug(
                TAG,
                "[BPM卡片] CardMarkdownItem fdName=${cardField.name} valueLen=${content.length} isEmpty=${content.isEmpty()}"
            )

            if (content.isEmpty()) {
                return@apply
            }
            // The text stays empty until the posted render runs after attachment.
            text = ""
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    val tv = view as? TextView ?: return
                    // The state is checked twice, before posting and inside the posted block,
                    // because the view may detach or be rendered by another attach in between.
                    if (isStateCurrent(tv.tag)) return
                    tv.post {
                        if (tv.isAttachedToWindow && !isStateCurrent(tv.tag)) {
                            renderMarkdown(tv, content)
                        }
                    }
                }

                override fun onViewDetachedFromWindow(view: View) {
                }
            })
        }
    }

    /**
     * 核心解析渲染方法
     */
    private fun renderMarkdown(target: TextView, value: String) {
        // The tag is set before parsing, so even a failed parse marks this view as current. It is
        // not retried until the light mode changes.
        if (!target.isAttachedToWindow) return
        target.tag = RenderState(SkinManager.isLightTheme())

        val safeContext: Context? = target.context
        // 优先使用 View 实际宽度；未测量完成时，使用屏幕宽度减去左右 24dp 兜底
        var contentWidth = target.width
        // When the view has not been measured, the screen width minus 24dp on each side is used
        // instead. For example, a 1080px screen where 24dp is 72px gives 1080 - 144 = 936. The
        // result is never less than 1.
        if (contentWidth <= 0) {
            contentWidth = if (safeContext != null) {
                (target.resources.displayMetrics.widthPixels - BpmCardUtils.dpToPx(safeContext, 24f) * 2)
                    .coerceAtLeast(1)
            } else {
                target.resources.displayMetrics.widthPixels.coerceAtLeast(1)
            }
        }

        // 如果皮肤变了要清缓存
        evictIfSkinChanged()

        // Normalizing before building the key lets inputs that normalize to the same text share
        // one cache entry.
        val normalized = BpmMarkdownHelper.normalizeMarkdown(value)
        val cacheKey = makeCacheKey(normalized, contentWidth)
        val markwon: Markwon = BpmMarkdownHelper.getMarkwon(safeContext ?: context)
        var rendered: Spanned? = markdownCache.get(cacheKey)

        if (rendered == null) {
            // imageMaxWidth is global, so it is set to this view's width only during parsing. The
            // old value is restored only if it was positive; otherwise contentWidth stays in place
            // afterwards.
            val oldMaxWidth = MarkdownConfig.imageMaxWidth
            MarkdownConfig.imageMaxWidth = contentWidth
            rendered = try {
                markwon.toMarkdown(normalized)
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "toMarkdown error: ${e.message}", e)
                null
            } finally {
                if (oldMaxWidth > 0) {
                    MarkdownConfig.imageMaxWidth = oldMaxWidth
                }
            }
            // Only successful parses are cached, so a failed content string is parsed again on its
            // next render.
            rendered?.let { markdownCache.put(cacheKey, it) }
        }

        // On a parse failure the original, unnormalized value is shown as plain text.
        if (rendered == null) {
            if (target.isAttachedToWindow) {
                target.text = value
            }
            return
        }

        // The view may have detached while parsing, so attachment is checked again before the
        // result is applied.
        if (!target.isAttachedToWindow) return

        try {
            // The text color is set after the parsed Markdown is applied. The movement method
            // wraps the link handling so that tables can scroll and links stay tappable.
            markwon.setParsedMarkdown(target, rendered)
            target.setTextColor(SkinManager.getColor(R.color.bpm_black))
            target.movementMethod = TableScrollingMovementMethod(target.context, NewLinkMovementMethod.getInstance())
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "setParsedMarkdown error: ${e.message}", e)
            if (target.isAttachedToWindow) {
                target.text = value
            }
        }
    }

    /**
     * 当前的绑定状态是否符合最新的皮肤配置
     */
    private fun isStateCurrent(tag: Any?): Boolean {
        // A null tag or any tag that is not a RenderState counts as stale, which triggers a
        // render.
        val state = tag as? RenderState ?: return false
        return state.isLight == SkinManager.isLightTheme()
    }
}
