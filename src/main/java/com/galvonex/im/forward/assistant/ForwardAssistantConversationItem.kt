/*
 * One conversation in the assistant forward picker; isTaskIdEmpty treats null and empty task ids
 * alike.
 */
package com.galvonex.im.forward.assistant

/**
 * 转发到智能助手选择器的对话项。
 * [titleHighlight] 为搜索结果的高亮标题，本地列表为 null。
 */
internal data class ForwardAssistantConversationItem(
    val taskId: String?,
    val title: String,
    val titleHighlight: String? = null
){
    fun isTaskIdEmpty():Boolean{
        return taskId.isNullOrEmpty()
    }
}
