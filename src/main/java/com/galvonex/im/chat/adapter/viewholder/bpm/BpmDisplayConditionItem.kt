package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * All fields are plain strings; valueType and fieldType are not checked here.
 */
data class BpmDisplayConditionItem(
    val fieldName: String,      // 条件字段标识
    val operate: String,        // 比较操作符
    val valueType: String,      // 值类型
    val fixedValue: String,     // 比较值
    val compareFieldName: String,   // 表单字段名称
    val fieldType: String,      // 关联的类型
    val tableName: String       // 表名称
)
