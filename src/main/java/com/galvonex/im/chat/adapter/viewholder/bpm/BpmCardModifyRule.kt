/*
 * Describes one modification rule: an active flag, its conditions, and the results it applies.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

data class BpmCardModifyRule(
    val active: Boolean,
    val condition: String,
    val conditions: List<BpmDisplayConditionItem>,
    val results: List<BpmModifyResultItem>,
)
