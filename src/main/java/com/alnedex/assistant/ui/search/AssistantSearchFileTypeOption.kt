package com.alnedex.assistant.ui.search

/**
 * 文件类型选项数据类。
 */
data class AssistantSearchFileTypeOption(
    val id: String,
    val labelRes: Int,
    val apiValues: List<String>
)
