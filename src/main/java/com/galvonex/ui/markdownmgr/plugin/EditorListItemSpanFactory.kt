/*
 * Builds the margin span for each editor list item. It reads the item type, nesting level and
 * number from the render props, and takes the chosen bullet or ordered style from the shared style
 * holder rather than from the props. The span gets both the literal Markdown marker text and the
 * styled marker it displays.
 */
package com.galvonex.ui.markdownmgr.plugin

import com.galvonex.ui.markdownmgr.model.BulletStylePreset
import com.galvonex.ui.markdownmgr.model.ListStyleHolder
import com.galvonex.ui.markdownmgr.model.OrderedStylePreset
import com.galvonex.ui.markdownmgr.span.EditorListItemMarginSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.CoreProps

/**
 * 编辑器版 ListItem 的 SpanFactory
 * 无序列表：在 level 缩进后插入列表标记，并按当前样式显示符号
 * 有序列表：在 level 缩进后插入序号
 * 样式不取自 RenderProps，直接从 ListStyleHolder 获取当前样式
 */
class EditorListItemSpanFactory(
    private val styleHolder: ListStyleHolder
) : SpanFactory {

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val type = CoreProps.LIST_ITEM_TYPE.require(props)
        // The level falls back to 0 when it cannot be read, so a top-level item renders even
        // without a level prop.
        val level = try {
            CoreProps.BULLET_LIST_ITEM_LEVEL.require(props)
        } catch (e: Exception) {
            0
        }
        val theme = configuration.theme()
        return when (type) {
            CoreProps.ListItemType.BULLET -> {
                // Bullets indent two spaces per level, so level 2 gives a four-character indent
                // and the content "    - ".
                val indent = "  ".repeat(level)
                // The stored index is clamped, so an out-of-range value picks the first or last
                // preset instead of throwing.
                val style = BulletStylePreset.all[styleHolder.bulletStyleIndex.get().coerceIn(0, BulletStylePreset.all.size - 1)]
                val prefix = when {
                    style == BulletStylePreset.NONE -> ""
                    level >= 1 -> style.level1
                    else -> style.level0
                }
                val isHidden = style == BulletStylePreset.NONE
                // A hidden style drops the indent from the content text, while indent.length is
                // still passed to the span.
                val content = if (isHidden) "- " else indent + "- "
                EditorListItemMarginSpan(theme, level, content, prefix, true, indent.length, isHidden)
            }
            CoreProps.ListItemType.ORDERED -> {
                val indent = "   ".repeat(level)
                val number = (CoreProps.ORDERED_LIST_ITEM_NUMBER.require(props) as Number).toInt()
                // When the visitor set no outline path, the plain item number is used as the
                // outline.
                val outline = EditorMarkdownProps.orderedOutlineNumber.get(props) ?: "$number"
                val style = OrderedStylePreset.all[styleHolder.orderedStyleIndex.get().coerceIn(0, OrderedStylePreset.all.size - 1)]
                val prefix = style.display(number, level, outline)
                val isHidden = style == OrderedStylePreset.NONE
                val content = if (isHidden) "$number. " else "$indent$number. "
                EditorListItemMarginSpan(theme, level, content, prefix, false, indent.length, isHidden)
            }
        }
    }
}
