package com.galvonex.voiceassistant.utils

import com.galvonex.voiceassistant.manager.VoiceAssistantManager

/**
 * 流程信息收集底部栏的展示时机：只在助手页面处于前台展示时弹出待填写的表单。
 */
object AssistantProcessCollectionTipHelper {

    /**
     * @return true 表示可以为 taskId 弹出待填写的表单；taskId 为空或助手页面不在前台时为 false
     */
    @JvmStatic
    fun shouldShow(taskId: String?): Boolean {
        if (taskId.isNullOrBlank()) {
            return false
        }
        return VoiceAssistantManager.isVoiceAssistantShowing()
    }
}
