/*
 * Holds at most one pending skill-chat request in a shared slot until a later screen picks it up,
 * and opens the assistant's skill chat page. enqueueTry cleans up raw skill ids, names and
 * candidate texts into a Pending, then hands it to enqueue, which replaces any earlier unconsumed
 * payload. Consumers can read the payload with peekPending, or consume it once with takePending,
 * which also clears it. openSkillChat exits any skill expert fragment on the home activity,
 * chooses a host activity, opens the assistant there and then posts an AssistantSkillChatEvent.
 */
package com.galvonex.voiceassistant.skill.entry

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.foldablescreen.inter.IHomeMain
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.event.AssistantSkillChatEvent
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostFragment
import org.greenrobot.eventbus.EventBus

/**
 * 技能会话暂存桥接：暂存待新建会话的技能信息。
 */
object SkillChatBridge {

    /**
     * When built by enqueueTry, skillId and skillName carry the same resolved value, and
     * skillAlias falls back to it.
     */
    data class Pending(
        val skillId: String,
        val skillName: String,
        val skillAlias: String,
        val content: String,
        val entrySource: String,
        val trackAdoption: Boolean,
        val source: String,
    )

    @Volatile
    private var pendingPayload: Pending? = null

    @JvmStatic
    fun enqueue(payload: Pending) {
        pendingPayload = payload
        YZJLog.error("SkillChatBridge", "enqueue skillId=${payload.skillId} source=${payload.source} alias=${payload.skillAlias} entry=${payload.entrySource} contentLen=${payload.content.length}")
    }

    @JvmStatic
    fun takePending(): Pending? {
        // Read and clear together, so each payload is handed out once; peekPending leaves it in
        // place.
        val p = pendingPayload
        pendingPayload = null
        return p
    }

    @JvmStatic
    fun peekPending(): Pending? = pendingPayload

    /**
     * 名称与别名都为空时不暂存；内容取第一条去空白后非空的文本。
     */
    @JvmStatic
    @JvmOverloads
    fun enqueueTry(
        skillId: String?,
        skillName: String?,
        source: String?,
        raw: List<String>?,
        entrySource: String = "技能卡片",
    ): Boolean {
        // Example: skillId " " with skillName "Weekly" gives id "" and alias "Weekly". skillId
        // "s1" with skillName null gives alias "s1".
        val id = skillId?.trim().orEmpty()
        val alias = skillName?.trim().orEmpty().ifBlank { id }
        if (id.isEmpty() && alias.isEmpty()) {
            YZJLog.warn("SkillChatBridge", "enqueueTry skipped: empty skillName/alias")
            return false
        }
        // A blank id borrows the alias, so the resolved id is never empty past the check above.
        val resolvedSkillId = id.ifBlank { alias }
        // Uses the first entry that is non-empty after trimming: [" ", " hi "] gives "hi". A null
        // list or all-blank entries give "".
        val content = raw?.firstNotNullOfOrNull { it.trim().takeIf { s -> s.isNotEmpty() } }.orEmpty()
        enqueue(
            Pending(
                skillId = resolvedSkillId,
                skillName = resolvedSkillId,
                skillAlias = alias.ifBlank { resolvedSkillId },
                content = content,
                entrySource = entrySource,
                trackAdoption = shouldTrackAdoption(source),
                source = source?.trim().orEmpty(),
            )
        )
        return true
    }

    /** 来源以 personal 开头时不统计采纳。 */
    private fun shouldTrackAdoption(source: String?): Boolean {
        // Case-insensitive after trimming: " Personal_x" returns false, while null or "official"
        // return true.
        if (source != null && source.trim().startsWith("personal", ignoreCase = true)) return false
        return true
    }

    /**
     * 进入技能会话对话页。
     */
    @JvmStatic
    fun openSkillChat(context: Context?) {
        // Fetched once; it is used to exit the skill expert fragment and also as the last fallback
        // host.
        val homeActivity = FoldUtils.getHomeActivity()
        (homeActivity as? FragmentActivity)?.let { SkillExpertHostFragment.fromActivity(it)?.exit() }
        // A finishing context is ignored in favour of the current foreground activity.
        var hostActivity: Activity? = (context as? Activity)
            ?.takeIf { !it.isFinishing }
            ?: YzjFoundationEnv.getCurrentActivity()
        // 首页宿主或无可用页面时，改用首页查找结果
        if (hostActivity == null || hostActivity is IHomeMain) {
            // Can still be null if no home activity is found; openAssistant accepts a nullable
            // activity.
            hostActivity = findHostActivity(context) ?: homeActivity
        }

        AssistantTaskSessionStore.openAssistant(hostActivity)
        // Posted after the assistant is opened, so any listeners react once the assistant is up.
        EventBus.getDefault().post(AssistantSkillChatEvent())
    }

    /**
     * Preference order: the provider's home activity, then the given context, then the current
     * activity. Each must implement IHomeMain; otherwise null is returned.
     */
    private fun findHostActivity(context: Context?): Activity? {
        val fromProvider = FoldUtils.getHomeActivity()
        if (fromProvider is IHomeMain) {
            return fromProvider
        }
        if (context is IHomeMain && context is Activity) {
            return context
        }
        val current = YzjFoundationEnv.getCurrentActivity()
        if (current is IHomeMain) {
            return current
        }
        return null
    }
}
