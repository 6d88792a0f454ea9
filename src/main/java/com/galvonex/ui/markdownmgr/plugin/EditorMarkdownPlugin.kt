/*
 * Replaces the visitors for block quotes and list items so that each node keeps at least one
 * character to carry its span. The list visitor writes the item type, depth, number and dotted
 * outline path into the render props before the ListItem span factory reads them. Ordered
 * numbering works by advancing each OrderedList node's startNumber after its item is visited, so
 * the tree is changed while it renders and the order of visits matters.
 */
package com.galvonex.ui.markdownmgr.plugin

import com.galvonex.ui.markdownmgr.model.ListStyleHolder
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.CoreProps
import org.commonmark.node.BlockQuote
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList

/**
 * 编辑器专用：覆盖引用块与列表项的访问方式
 * 列表项按祖先 ListItem 的数量计算层级，有序列表额外记录完整序号路径，
 * 列表项的 Span 由 EditorListItemSpanFactory 按当前样式生成。
 */
class EditorMarkdownPlugin(private val styleHolder: ListStyleHolder) : AbstractMarkwonPlugin() {
    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(BlockQuote::class.java, object : MarkwonVisitor.NodeVisitor<BlockQuote> {
            override fun visit(visitor: MarkwonVisitor, node: BlockQuote) {
                val length = visitor.length()
                visitor.visitChildren(node)
                // 内容为空时插入零宽空格，保证仍能挂上 Span
                if (visitor.length() == length) {
                    visitor.builder().append("\u200b")
                }
                visitor.setSpansForNode(node, length)
                if (visitor.hasNext(node)) {
                    visitor.ensureNewLine()
                }
            }
        })
        builder.on(ListItem::class.java, object : MarkwonVisitor.NodeVisitor<ListItem> {
            override fun visit(visitor: MarkwonVisitor, node: ListItem) {
                val length = visitor.length()
                visitor.visitChildren(node)
                // 内容为空时插入零宽空格，保证仍能挂上 Span
                if (visitor.length() == length) {
                    visitor.builder().append("\u200b")
                }
                // Depth counts enclosing ListItem nodes, not lists, so an item in a list nested
                // inside a top-level item gets depth 1.
                val depth = countListDepth(node)
                when (val parent = node.parent) {
                    is OrderedList -> {
                        val number = parent.startNumber
                        // The path is built before this list's counter advances, so the current
                        // item's own number ends the path.
                        val fullPath = formatNumberPath(node, number)
                        CoreProps.LIST_ITEM_TYPE.set(visitor.renderProps(), CoreProps.ListItemType.ORDERED)
                        CoreProps.ORDERED_LIST_ITEM_NUMBER.set(visitor.renderProps(), number)
                        CoreProps.BULLET_LIST_ITEM_LEVEL.set(visitor.renderProps(), depth)
                        EditorMarkdownProps.orderedOutlineNumber.set(visitor.renderProps(), fullPath)
                        // Advances the counter for the next sibling, so a list starting at 3
                        // numbers its items 3, 4, 5.
                        parent.startNumber = number + 1
                    }
                    else -> {
                        CoreProps.LIST_ITEM_TYPE.set(visitor.renderProps(), CoreProps.ListItemType.BULLET)
                        CoreProps.BULLET_LIST_ITEM_LEVEL.set(visitor.renderProps(), depth)
                    }
                }
                visitor.setSpansForNode(node, length)
                if (visitor.hasNext(node)) {
                    visitor.ensureNewLine()
                }
            }
        })
    }

    /** 计算列表层级：嵌套在多少个 ListItem 下（顶级=0，下一级=1，以此类推） */
    private fun countListDepth(node: Node): Int {
        var depth = 0
        var p = node.parent
        while (p != null) {
            if (p is ListItem) {
                depth++
            }
            p = p.parent
        }
        return depth
    }

    /**
     * 构建完整序号路径：从最外层到当前的序号，用点连接
     * 例如：第2个一级→第3个二级→第4个三级 ⇒ "2.3.4"
     */
    private fun formatNumberPath(node: Node, currentNumber: Int): String {
        val path = ArrayDeque<Int>()
        path.addFirst(currentNumber)
        
        var p = node.parent
        while (p != null) {
            if (p is ListItem) {
                // Only ordered ancestors add a number; bullet ancestors are skipped, so a numbered
                // item 2 under a bullet item yields just "2".
                val parent = p.parent
                if (parent is OrderedList) {
                    // An ancestor list's startNumber only advances after all that ancestor's
                    // children are visited, so here it still equals the ancestor item's own
                    // number, giving paths such as "2.3".
                    path.addFirst(parent.startNumber)
                }
            }
            p = p.parent
        }
        return path.joinToString(".")
    }

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        // The editor factory takes the ListItem slot, so list spans come from the props set by the
        // visitor above.
        builder.setFactory(ListItem::class.java, EditorListItemSpanFactory(styleHolder))
    }
}
