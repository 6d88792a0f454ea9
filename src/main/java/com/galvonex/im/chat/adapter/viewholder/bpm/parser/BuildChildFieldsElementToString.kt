/*
 * Maps an index to that element's toString, or null past the end or for a null element.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

/** 子字段提取：集合元素走 elementAtOrNull + toString。 */
internal class BuildChildFieldsElementToString(private val items: Iterable<*>) : (Int) -> String? {
    override fun invoke(index: Int): String? = items.elementAtOrNull(index)?.toString()
}
