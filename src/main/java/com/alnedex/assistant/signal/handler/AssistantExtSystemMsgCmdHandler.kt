/*
 * Parses an assistantExtSystemMsg push by walking its assistantMsgFromSystem array and dispatching
 * each item on its "system" string. For aiThinking items it posts an AiThinkingSignalEvent on
 * BusProvider. For aiInteraction items it first updates AssistantProcessCollectionStateStore and
 * then posts a ProcessCollectionEvent. Items that are not objects, have no "msg" object, carry an
 * unmatched system value or lack required ids are skipped, and the rest of the batch is still
 * processed. The handler keeps no state between calls.
 */
package com.alnedex.assistant.signal.handler

import android.text.TextUtils
import com.melvenix.android.util.BusProvider
import com.galvonex.im.chat.event.AiThinkingSignalEvent
import com.galvonex.im.chat.event.ProcessCollectionEvent
import com.galvonex.im.client.AbsCmdHandler
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.utils.AssistantProcessCollectionStateStore
import org.json.JSONObject

/**
 * AI 助手扩展系统消息回调入口。
 *
 * 用途：
 * - 处理 `assistantExtSystemMsg` 命令中的 `assistantMsgFromSystem` 列表。
 * - 当前支持信号：
 *   1. `aiThinking` -> 发射 [AiThinkingSignalEvent]。
 *   2. `aiInteraction` -> 发射 [ProcessCollectionEvent]，并更新流程信息收集状态存储。
 *
 * 注意：
 * - 本类只负责解析和转发，不直接操作 UI。
 */
class AssistantExtSystemMsgCmdHandler : AbsCmdHandler() {
    /**
     * Keys and values here are matched exactly and case-sensitively against the push JSON.
     */
    companion object {
        // 系统命令标识。
        private const val CMD_ASSISTANT_EXT_SYSTEM_MSG = "assistantExtSystemMsg"
        // 系统类型：思考中。
        private const val SYSTEM_TYPE_AI_THINKING = "aiThinking"
        // 系统类型：流程信息收集。
        private const val SYSTEM_TYPE_AI_INTERACTION = "aiInteraction"

        // status 值：表单已提交。
        private const val EVENT_SUBMITTED = "submitted"
        // status 值：表单已跳过。
        private const val EVENT_SKIPPED = "skipped"

        // AI 思考字段：群会话 id（taskId 缺省时使用）。
        private const val AI_THINKING_FIELD_GROUP_ID = "groupId"
        // AI 思考字段：任务 id（优先使用）。
        private const val AI_THINKING_FIELD_TASK_ID = "taskId"
        // AI 思考字段：消息 id。
        private const val AI_THINKING_FIELD_MSG_ID = "msgId"
        /**
         * Holds an array of target ids. Blank entries are dropped, and a missing array gives an
         * empty list.
         */
        private const val AI_THINKING_FIELD_IDS = "ids"

        /**
         * Keys read from an aiInteraction item's "msg" object. updateTime is read from the outer
         * item instead.
         */
        private const val AI_INTERACTION_FIELD_FORM_ID = "formId"
        private const val AI_INTERACTION_FIELD_TASK_ID = "taskId"
        private const val AI_INTERACTION_FIELD_SPACE_ID = "spaceId"
        // 流程信息消息 id。
        private const val AI_INTERACTION_FIELD_MESSAGE_ID = "messageId"
        // 流程信息事件类型。
        private const val AI_INTERACTION_FIELD_EVENT = "event"
        /**
         * A status of submitted or skipped closes the stored state. Any other value, including an
         * empty one, saves formId.
         */
        private const val AI_INTERACTION_FIELD_STATUS = "status"
        /**
         * Read with optLong, so a missing or non-numeric value becomes 0 and is passed on as 0 to
         * both the store and the event.
         */
        private const val AI_INTERACTION_FIELD_EXPIRES_AT = "expiresAt"
    }

    override fun getCmd(): String = CMD_ASSISTANT_EXT_SYSTEM_MSG

    /**
     * optJSONArray gives null when the key is absent or is not an array, so such pushes return
     * before any logging.
     */
    override fun handleMessage3(msgObj: JSONObject) {
        val assistantMsgFromSystem = msgObj.optJSONArray("assistantMsgFromSystem") ?: return
        YZJLog.debug(
            "AssistantExtSystemMsg",
            "assistantMsgFromSystem: $assistantMsgFromSystem"
        )
        // 单条 push 可批量携带多个 system item，这里逐条识别并分发。
        for (i in 0 until assistantMsgFromSystem.length()) {
            // A non-object entry gives null here and only that entry is skipped.
            val item = assistantMsgFromSystem.optJSONObject(i) ?: continue
            // A missing "system" reads as an empty string, which matches neither branch, so the
            // item is ignored.
            val system = item.optString("system")
            val message = item.optJSONObject("msg") ?: continue

            when (system) {
                // The event's groupId is taskId when that is non-blank, otherwise groupId. For
                // example, {taskId:"", groupId:"g1"} posts groupId "g1".
                SYSTEM_TYPE_AI_THINKING -> {
                    // 缺省必需字段时跳过该条目。
                    val groupId = message.optString(AI_THINKING_FIELD_TASK_ID)
                        .ifBlank { message.optString(AI_THINKING_FIELD_GROUP_ID) }
                    val msgId = message.optString(AI_THINKING_FIELD_MSG_ID)
                    val ids = message.optJSONArray(AI_THINKING_FIELD_IDS)
                    // Keeps array order and drops empty strings, so ["a","","b"] becomes [a, b].
                    // The list is built even when the entry is skipped just below.
                    val targetIds = mutableListOf<String>().apply {
                        if (ids != null) {
                            for (index in 0 until ids.length()) {
                                val id = ids.optString(index)
                                // 过滤空 id。
                                if (!TextUtils.isEmpty(id)) {
                                    add(id)
                                }
                            }
                        }
                    }
                    // Only groupId and msgId are required. An empty ids list is still posted.
                    if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
                        continue
                    }
                    // isAssistant is always true for events from this handler.
                    BusProvider.post(
                        AiThinkingSignalEvent(
                            groupId = groupId,
                            msgId = msgId,
                            ids = targetIds,
                            isAssistant = true
                        )
                    )
                }

                SYSTEM_TYPE_AI_INTERACTION -> {
                    // taskId 或 messageId 为空时直接丢弃。
                    val taskId = message.optString(AI_INTERACTION_FIELD_TASK_ID)
                    val spaceId = message.optString(AI_INTERACTION_FIELD_SPACE_ID)
                    val formId = message.optString(AI_INTERACTION_FIELD_FORM_ID)
                    val messageId = message.optString(AI_INTERACTION_FIELD_MESSAGE_ID)
                    val eventKey = message.optString(AI_INTERACTION_FIELD_EVENT)
                    val status = message.optString(AI_INTERACTION_FIELD_STATUS)
                    val expiresAt = message.optLong(AI_INTERACTION_FIELD_EXPIRES_AT)
                    // Taken from the outer item, not from msg, and 0 when absent.
                    val updateTime = item.optLong("updateTime")
                    // formId, event and status may still be empty strings here and are forwarded
                    // as they are.
                    if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) {
                        continue
                    }

                    // 先更新状态存储，再发送事件。
                    if (status == EVENT_SKIPPED || status == EVENT_SUBMITTED) {
                        // The store is written before the post, so subscribers that read the store
                        // on the event already see the new state.
                        AssistantProcessCollectionStateStore.closeState(taskId, expiresAt)
                    } else {
                        AssistantProcessCollectionStateStore.saveFormId(taskId, formId, expiresAt)
                    }

                    BusProvider.post(
                        ProcessCollectionEvent(
                            formId = formId,
                            taskId = taskId,
                            messageId = messageId,
                            event = eventKey,
                            status = status,
                            updateTime = updateTime,
                            expiresAt = expiresAt
                        )
                    )
                }
            }
        }
    }
}
