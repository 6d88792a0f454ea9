/*
 * Forwards every payload for the single command name it was built with, unchanged and after debug
 * logging, to AssistantSignalDispatcher.dispatchNotify.
 */
package com.alnedex.assistant.signal.handler

import com.alnedex.assistant.signal.AssistantSignalDispatcher
import com.galvonex.im.client.AbsCmdHandler
import com.galvonex.logsdk.YZJLog
import org.json.JSONObject

/**
 * 助手系统通知 Handler，将收到的命令交给 [AssistantSignalDispatcher] 分发。
 */
class AssistantNotifyCmdHandler(
    private val cmd: String,
) : AbsCmdHandler() {

    override fun getCmd(): String = cmd

    override fun handleMessage3(msgObj: JSONObject) {
        YZJLog.debug("AssistantNotifyCmdHandler", "receive cmd: $cmd, data: $msgObj")
        AssistantSignalDispatcher.dispatchNotify(cmd, msgObj)
    }
}
