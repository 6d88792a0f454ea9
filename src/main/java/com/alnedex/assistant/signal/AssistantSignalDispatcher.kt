/*
 * Routes assistant signal payloads by command string to AssistantCoreManager callbacks. Both entry
 * points return at once and do their parsing in a coroutine on AssistantScope.scope, so callers
 * never see the outcome. Any Exception thrown while handling is logged and dropped. Message and
 * read notifications are gated on a stored last-update time, while space, task and message-change
 * signals are forwarded without a gate.
 */
package com.alnedex.assistant.signal

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantScope
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.launch
import org.json.JSONObject

object AssistantSignalDispatcher {

    fun dispatchNotify(cmd: String, raw: JSONObject) {
        AssistantScope.scope.launch {
            try {
                when (cmd) {
                    AssistantSignalCmds.NOTIFY_SPACE_CHANGE -> {
                        // optString yields an empty string for a missing key, so action and IDs
                        // arrive as "" rather than null.
                        val action = raw.optString("action")
                        val spaceId = raw.optString("spaceId") ?: ""
                        AssistantCoreManager.onSpaceSignal(action, spaceId)
                    }
                    AssistantSignalCmds.NOTIFY_ASSISTANT_MESSAGE -> {
                        val taskId = raw.optString("taskId")
                        val lastUpdateTime = raw.optString("lastUpdateTime")
                        val localTime = IMSP.getAssistantTaskLastUpdateTime()
                        val shouldRefresh =
                            localTime.isNullOrEmpty() || localTime < lastUpdateTime
                        YZJLog.debug(
                            "AssistantSignal",
                            "assistantMessage taskId=$taskId pass=$shouldRefresh local=$localTime remote=$lastUpdateTime openTask=${AssistantCoreManager.getOpenTaskId()}",
                        )
                        if (shouldRefresh) {
                            AssistantCoreManager.onAssistantMessageSignal()
                        }
                    }
                    // Uses the same time gate as the message branch, but passes no task ID to the
                    // callback.
                    AssistantSignalCmds.NOTIFY_ASSISTANT_MESSAGE_READ -> {
                        val lastUpdateTime = raw.optString("lastUpdateTime")
                        val localTime = IMSP.getAssistantTaskLastUpdateTime()
                        val shouldRefresh =
                            localTime.isNullOrEmpty() || localTime < lastUpdateTime
                        YZJLog.debug(
                            "AssistantSignal",
                            "assistantMessageRead pass=$shouldRefresh local=$localTime remote=$lastUpdateTime",
                        )
                        if (shouldRefresh) {
                            AssistantCoreManager.onAssistantMessageReadSignal()
                        }
                    }
                    AssistantSignalCmds.NOTIFY_TASK_CHANGE -> {
                        val action = raw.optString("action")
                        // Blank IDs are passed as null, not as empty strings.
                        AssistantCoreManager.onTaskSignal(
                            action = action,
                            taskId = raw.optString("taskId").takeIf { it.isNotBlank() },
                            spaceId = raw.optString("spaceId").takeIf { it.isNotBlank() },
                            fromSpaceId = raw.optString("fromSpaceId").takeIf { it.isNotBlank() },
                        )
                    }
                    else -> YZJLog.debug("AssistantSignal", "ignore notify cmd=$cmd")
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("AssistantSignal", "dispatchNotify failed cmd=$cmd", e)
            }
        }
    }

    /**
     * Unknown types are ignored without logging, unlike dispatchNotify, which logs unknown
     * commands.
     */
    fun dispatchDirectPush(type: String, raw: JSONObject) {
        AssistantScope.scope.launch {
            try {
                when (type) {
                    AssistantSignalCmds.DIRECT_MSG_CHG -> {
                        // The change data is read from "msg", or else from "pushData". If neither
                        // object is present, the coroutine ends silently without logging.
                        val data = raw.optJSONObject("msg") ?: raw.optJSONObject("pushData") ?: return@launch
                        // A blank taskId falls back to groupId: taskId "" with groupId "g7" gives
                        // "g7". If both are blank, the callback gets "".
                        val taskId = data.optString("taskId").ifBlank { data.optString("groupId") }
                        val msgId = data.optString("msgId")
                        val dataKey = data.optString("dataKey")
                        YZJLog.debug("AssistantSignal", "assistantMsgChg taskId=$taskId msgId=$msgId dataKey=$dataKey openTask=${AssistantCoreManager.getOpenTaskId()}")
                        // The whole data object is forwarded alongside the three extracted fields.
                        AssistantCoreManager.onMsgChgSignal(taskId, msgId, dataKey, data)
                    }
                    AssistantSignalCmds.DIRECT_VOICE_CONVERT -> {
                        // 第一期暂不处理
                        YZJLog.debug("AssistantSignal", "assistantVoiceConvertText ignored in phase1")
                    }
                    else -> Unit
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("AssistantSignal", "dispatchDirectPush failed type=$type", e)
            }
        }
    }
}
