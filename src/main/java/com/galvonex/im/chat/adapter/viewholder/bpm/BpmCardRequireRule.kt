package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * BPM 表单字段联动规则模型
 */
data class BpmCardRequireRule(
    val active: Boolean,             // 该规则是否生效
    val condition: String,            // 规则触发的逻辑条件
    val conditions: List<BpmDisplayConditionItem>, // 触发条件集合
    val results: List<BpmRequireResultItem>        // 触发后的执行动作集合
)
