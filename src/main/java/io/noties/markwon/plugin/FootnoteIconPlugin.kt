/*
 * Turns footnote markers such as "[^1^]" in Markdown text into an inline icon, and for AI stream
 * messages the icon opens the footnote source when tapped. The Text visitor scans each literal,
 * and on a match renderFootnotes rebuilds it. appendFootnoteIcon swaps each marker for spaced
 * ImageSpan text and, when the message allows, a FootnoteClickableSpan that holds
 * FootnoteJumpArgs. afterSetText then installs the shared FootnoteLinkMovementMethod so taps reach
 * those spans. ctx.message is read while rendering, so it must be set before the Markdown is
 * rendered.
 */
package io.noties.markwon.plugin

import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvenix.android.config.MelvenixApplication
import com.ocrm.im.R
import com.alnedex.im.markdown.MarkdownContext
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity
import com.galvonex.im.chat.utils.ImUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.PatternUtils
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import java.util.regex.Pattern
import org.commonmark.node.Node
import org.commonmark.node.Text

class FootnoteIconPlugin(private val ctx: MarkdownContext) : AbstractMarkwonPlugin() {

    /**
     * Non-greedy, so "a[^1^]b[^2^]" gives two matches, "[^1^]" and "[^2^]", rather than one
     * spanning both.
     */
    companion object {
        // 匹配脚注标记 "[^...^]"
        val footnotePattern: Pattern = PatternUtils.compileWithFlags(
            "\\[\\^(.+?)\\^]"
        )
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        // Registering for Text takes over how every Text node is written, so literals without a
        // marker must be appended here as they are.
        builder.on(Text::class.java, object : MarkwonVisitor.NodeVisitor<Node> {
            override fun visit(visitor: MarkwonVisitor, node: Node) {
                visitText(visitor, node as Text)
            }

            fun visitText(visitor: MarkwonVisitor, text: Text) {
                val content = text.literal
                val matcher = footnotePattern.matcher(content)
                if (matcher.find()) {
                    renderFootnotes(visitor, text, content)
                } else {
                    visitor.builder().append(content)
                }
            }
        })
    }

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        // FootnoteIconPlugin 主要处理文本节点，不需要特殊的主题配置
    }

    /**
     * Runs after each setText, and every TextView gets the same instance.
     */
    override fun afterSetText(textView: TextView) {
        // 设置自定义的LinkMovementMethod来处理我们的脚注点击
        textView.movementMethod = FootnoteLinkMovementMethod.getInstance()
    }



    /**
     * 渲染脚注：遍历匹配，追加文本与小眼睛图标（带 ClickableSpan）。
     */
    private fun renderFootnotes(
        visitor: MarkwonVisitor,
        @Suppress("UNUSED_PARAMETER") text: Text,
        content: String
    ) {
        // A new matcher is needed because the one in visitText has already used up its first find.
        // For "a[^1^]b" this yields "a", then the icon, then "b".
        val matcher = footnotePattern.matcher(content)
        val ssb = SpannableStringBuilder()
        var lastIndex = 0
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val matched = matcher.group()

            if (start > lastIndex) {
                ssb.append(content.substring(lastIndex, start))
            }
            appendFootnoteIcon(ssb, matched)
            lastIndex = end
        }
        if (lastIndex < content.length) {
            ssb.append(content.substring(lastIndex))
        }
        // If nothing was built, the original literal is kept. For example, with "[^1^]" alone and
        // no drawable available, the marker text stays.
        if (ssb.isEmpty()) ssb.append(content)
        visitor.builder().append(ssb)
    }

    private fun appendFootnoteIcon(
        ssb: SpannableStringBuilder,
        matched: String
    ) {
        try {

            val eyeIconRes = R.drawable.markdown_message_from_source_icon
            val drawable = ContextCompat.getDrawable(MelvenixApplication.getContext(), eyeIconRes)
            if (drawable != null) {
                // A fixed 48×48 pixel size, not scaled for screen density.
                val iconSize = (48 * 1.0f).toInt()
                drawable.setBounds(0, 0, iconSize, iconSize)
                val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)

                // The matched marker text itself is not appended. The first space separates the
                // icon from earlier text, and the span covers only the second space, which the
                // icon draws over.
                ssb.append(" ")
                val icStart = ssb.length
                ssb.append(" ")
                val icEnd = ssb.length
                // 紧跟在脚注符号 "[^n^]" 后
                ssb.setSpan(imageSpan, icStart, icEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Only AI stream messages get a clickable span. For other messages the icon is
                // shown but does nothing when tapped.
                val msg = ctx.message
                if (msg is AIStreamMsgEntity) {
                    val messageId = msg.aiStreamStatusMsgEntity.sourceMsgId
                    // 提取 footnoteId，例如 "1"
                    val footnoteId = matched.substringAfter("[^").substringBefore("]").substringBefore("^")

                    // A null or blank sourceMsgId falls back to the footnote id as the message id.
                    val args = FootnoteJumpArgs(
                        messageId = if (messageId.isNullOrBlank()) footnoteId else messageId,
                        footnoteId = footnoteId
                    )
                    val clickable = FootnoteClickableSpan(args)
                    ssb.setSpan(clickable, icStart, icEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                YZJLog.debug("FootnoteIconPlugin", "Added todo icon after footnote: $matched")
            }
        } catch (e: Exception) {
            // On failure nothing is appended for this marker, so the marker disappears from the
            // output.
            YZJLog.errorWithThrowable("FootnoteIconPlugin", "Error adding todo icon after footnote: $matched", e)
        }
    }

    private data class FootnoteJumpArgs(
        val messageId: String,
        val footnoteId: String
    )

    private class FootnoteClickableSpan(private val jumpArgs: FootnoteJumpArgs) : ClickableSpan() {
        override fun onClick(widget: android.view.View) {
            // Exceptions from the jump are caught and logged, so a failed click does not escape
            // into touch handling.
            try {
                YZJLog.debug(
                    "FootnoteIconPlugin",
                    "Footnote clicked -> messageId=${jumpArgs.messageId}, footnoteId=${jumpArgs.footnoteId}"
                )
                ImUtils.jumpToMarkdownFootnote(
                    YzjFoundationEnv.getCurrentActivity(),
                    jumpArgs.messageId,
                    jumpArgs.footnoteId,
                )
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("FootnoteIconPlugin", "Footnote click failed", e)
            }
        }
    }

    /**
     * 自定义LinkMovementMethod来处理脚注的点击事件
     */
    private class FootnoteLinkMovementMethod : LinkMovementMethod() {

        companion object {
            /**
             * Created lazily on first use and then shared by every TextView that uses this plugin.
             */
            private var instance: FootnoteLinkMovementMethod? = null

            fun getInstance(): FootnoteLinkMovementMethod {
                if (instance == null) {
                    instance = FootnoteLinkMovementMethod()
                }
                return instance!!
            }
        }

        private fun findClickableSpan(
            textView: TextView,
            spannable: Spannable,
            event: MotionEvent
        ): ClickableSpan? {
            // Converts touch coordinates into layout coordinates by removing padding and adding
            // scroll.
            val x = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
            val y = event.y.toInt() - textView.totalPaddingTop + textView.scrollY
            val layout = textView.layout ?: return null
            val line = layout.getLineForVertical(y)
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())
            // Only the first span at the touched character is checked. If it is not a footnote
            // span, the event falls through to the default handling.
            val spans = spannable.getSpans(offset, offset, ClickableSpan::class.java)
            return if (spans.isNotEmpty()) spans[0] else null
        }

        override fun onTouchEvent(
            widget: TextView,
            buffer: Spannable,
            event: MotionEvent
        ): Boolean {
            val action = event.action
            // Consuming ACTION_DOWN makes sure the matching ACTION_UP is delivered here. The click
            // fires only on UP.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                val span = findClickableSpan(widget, buffer, event)
                if (span is FootnoteClickableSpan) {
                    Selection.removeSelection(buffer)
                    if (action == MotionEvent.ACTION_UP) {
                        span.onClick(widget)
                    }
                    return true
                }
            }
            // Other spans, links and gestures keep the default LinkMovementMethod behaviour.
            return super.onTouchEvent(widget, buffer, event)
        }
    }

}
