/*
 * Holds the starting query of a scheme-launched assistant in one volatile slot and opens the
 * assistant. Callers store a Payload with enqueue, then call launch, which opens the assistant and
 * posts an empty event. Readers get the payload through peekPending, which keeps it, or
 * takePending, which clears it. Payload also turns its skill fields into a SkillCue and into the
 * text shown for the query.
 */
package com.alnedex.assistant.schema

import android.app.Activity
import android.content.Context
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import org.greenrobot.eventbus.EventBus

/**
 * 通过 scheme 启动助手时暂存起始查询，供后续页面读取。
 */
object AssistantSchemeLaunchHelper {

    data class Payload(
        val query: String,
        val autoSend: Boolean,
        /** skill ID */
        val skillKey: String?,
        /** skill 展示名 */
        val skillName: String?,
        /** skill 来源，为空时取 market */
        val source: String?,
        /** 专家名 */
        val expertName: String?,
    ) {
        /**
         * The cue's display name is preferred over the key. With key "k1", name "Translate" and
         * query "hi", the result is "/Translate hi". With no usable name, it falls back to the raw
         * key and gives "/k1 hi".
         */
        fun toDisplayText(): String {
            val prefix = buildSkillPrefix()
            if (prefix != null) return prefix + query
            val key = skillKey?.takeIf { it.isNotEmpty() }
            return when {
                key != null && query.isNotEmpty() -> "/$key $query"
                key != null -> "/$key"
                query.isNotEmpty() -> query
                else -> ""
            }
        }

        /**
         * 由 skillKey + skillName + source 构造。
         * 无 skillKey / 缺 skillName / skillName 超过 100 字 → null。
         */
        fun buildSkillCue(): SkillCue? {
            val key = skillKey?.takeIf { it.isNotEmpty() } ?: return null
            val name = skillName?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            if (name.length > 100) return null
            // The source is trimmed, and a null or blank source becomes "market".
            val src = source?.trim().orEmpty().ifBlank { "market" }
            return SkillCue(skillId = key, displayName = name, source = src)
        }

        fun buildSkillPrefix(): String? {
            val cue = buildSkillCue() ?: return null
            return "/${cue.displayName} "
        }
    }

    data class SkillCue(
        val skillId: String,
        val displayName: String,
        val source: String,
    )

    @Volatile
    private var pendingPayload: Payload? = null

    @JvmStatic
    fun enqueue(payload: Payload) {
        // A later enqueue overwrites any earlier payload that has not been read.
        pendingPayload = payload
        YZJLog.debug(
            "AssistantSchemeLaunch",
            "enqueue queryLen=${payload.query.length} auto=${payload.autoSend} skill=${payload.skillKey} " +
                "skillName=${payload.skillName} source=${payload.source} expertName=${payload.expertName}",
        )
    }

    @JvmStatic
    fun takePending(): Payload? {
        // Reads, then clears, so the next call returns null until another enqueue.
        val p = pendingPayload
        pendingPayload = null
        return p
    }

    @JvmStatic
    fun peekPending(): Payload? = pendingPayload

    /**
     * 打开助手并发出 [AssistantSchemeLaunchEvent]。
     */
    @JvmStatic
    fun launch(activity: Context?) {
        // A null or non-Activity context reaches openAssistant as null.
        AssistantTaskSessionStore.openAssistant(activity as? Activity)
        EventBus.getDefault().post(AssistantSchemeLaunchEvent())
    }
}
