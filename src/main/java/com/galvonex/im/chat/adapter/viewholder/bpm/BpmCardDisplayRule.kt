/*
 * Holds a display rule: condition string, condition and result items, private active flag.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

data class BpmCardDisplayRule(
    private val active: Boolean,
    val condition: String,
    val conditions: List<BpmDisplayConditionItem>,
    val results: List<BpmDisplayResultItem>
)
