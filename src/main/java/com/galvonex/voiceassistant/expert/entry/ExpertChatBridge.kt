/*
 * Holds at most one pending chat request (mode, opening text, optional expert) in a shared slot,
 * then closes any expert browsing screen and opens the assistant. Callers enqueue first and call
 * startChat afterwards, so the chat side can read the request. takePending hands it over and
 * empties the slot, while peekPending only looks. Expert models are reduced to a trimmed
 * SelectedExpert before storing, and each new enqueue overwrites a request not yet taken.
 */
package com.galvonex.voiceassistant.expert.entry

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.foldablescreen.inter.IHomeMain
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.event.AssistantExpertChatEvent
import com.galvonex.voiceassistant.expert.ExpertLangHelper
import com.galvonex.voiceassistant.expert.data.pickLocalizedLabel
import com.galvonex.voiceassistant.expert.model.ExpertDetailItem
import com.galvonex.voiceassistant.expert.model.ExpertItem
import com.galvonex.voiceassistant.expert.model.ExpertSourceType
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostActivity
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostFragment
import org.greenrobot.eventbus.EventBus

/**
 * 专家入口消息桥：
 * - 召唤/创建专家时，把首条输入暂存；
 * - 随后拉起对话工作台。
 */
object ExpertChatBridge {
    enum class Mode { CREATE, SUMMON }

    @Volatile
    private var pending: Pending? = null

    @JvmStatic
    fun takePending(): Pending? {
        // Reads the slot, then nulls it, so a request is returned once; the next call gets null
        // until something is enqueued again.
        val value = pending
        pending = null
        return value
    }

    @JvmStatic
    fun enqueue(payload: Pending) {
        pending = payload
        YZJLog.error("ExpertChatBridge", "enqueue mode=${payload.mode} textLen=${payload.text.length} expert=${payload.expert?.expertName}")
    }

    @JvmStatic
    fun enqueueCreate(promptText: String) {
        enqueue(
            Pending(
                mode = Mode.CREATE,
                text = promptText.trim(),
                expert = null,
                forceClean = true,
            )
        )
    }

    @JvmStatic
    fun enqueueSummon(expert: SelectedExpert, promptText: String) {
        enqueue(
            Pending(
                mode = Mode.SUMMON,
                text = promptText.trim(),
                expert = expert,
                forceClean = true,
            )
        )
    }

    @JvmStatic
    fun enqueueFromDetail(detail: ExpertDetailItem, prompt: String?) {
        // The display name wins over the internal expert name when it is non-empty after trimming.
        val title = detail.name.trim().ifEmpty { detail.expertName.trim() }
        val prompts = detail.prompts
        // Text falls back in order: the trimmed caller prompt, the first stored prompt, a summon
        // message built from the title, then "". For example, prompt "  " with prompts ["Plan
        // trip"] yields "Plan trip". The same chain is used for ExpertItem below.
        val text = prompt?.trim().orEmpty().ifEmpty { prompts.firstOrNull().orEmpty() }
            .ifEmpty { if (title.isNotEmpty()) ExpertLangHelper.buildSummonMessage(title) else "" }
        enqueueSummon(buildSelectedExpert(detail), text)
    }

    @JvmStatic
    fun enqueueFromItem(item: ExpertItem, prompt: String? = null) {
        val title = item.name.trim().ifEmpty { item.expertName.trim() }
        val prompts = item.prompts
        val text = prompt?.trim().orEmpty().ifEmpty { prompts.firstOrNull().orEmpty() }
            .ifEmpty { if (title.isNotEmpty()) ExpertLangHelper.buildSummonMessage(title) else "" }
        enqueueSummon(buildSelectedExpertFromItem(item), text)
    }

    @JvmStatic
    fun startChat(context: Context?) {
        // The expert host is closed before the assistant opens, and the event is posted after
        // openAssistant returns.
        dismissExpertHost(context)
        AssistantTaskSessionStore.openAssistant(
            activity = findHomeHost(context),
        )
        EventBus.getDefault().post(AssistantExpertChatEvent())
    }

    @JvmStatic
    fun peekPending(): Pending? = pending

    private fun dismissExpertHost(context: Context?) {
        // Insertion-ordered set: home activity, then the passed context, then the current
        // activity, with the same activity kept only once.
        val hosts = linkedSetOf<FragmentActivity>()
        (FoldUtils.getHomeActivity() as? FragmentActivity)?.let { hosts.add(it) }
        (context as? FragmentActivity)?.let { hosts.add(it) }
        (YzjFoundationEnv.getCurrentActivity() as? FragmentActivity)?.let { hosts.add(it) }
        for (host in hosts) {
            // Only the first host holding the expert fragment gets exit(); returning here skips
            // the activity fallback.
            val fragment = SkillExpertHostFragment.fromActivity(host) ?: continue
            fragment.exit()
            return
        }
        // Reached only when no candidate holds the fragment; finishes the current activity if it
        // is an unfinished expert activity.
        val current = YzjFoundationEnv.getCurrentActivity()
        if (current is SkillExpertHostActivity && !current.isFinishing) {
            current.finish()
        }
    }

    private fun findHomeHost(context: Context?): Activity? {
        // Prefers the home activity, then the context, then the current activity; returns null
        // when none implements IHomeMain.
        val homeActivity = FoldUtils.getHomeActivity()
        if (homeActivity is IHomeMain) {
            return homeActivity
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

    @JvmStatic
    fun toSelectedExpert(detail: ExpertDetailItem): SelectedExpert = buildSelectedExpert(detail)

    private fun buildSelectedExpert(item: ExpertDetailItem): SelectedExpert {
        return SelectedExpert(
            id = item.id.trim(),
            expertName = item.expertName.trim().ifEmpty { item.name.trim() },
            displayName = item.displayName.trim(),
            displayNameEn = item.displayNameEn.trim(),
            type = sourceTypeName(item.sourceType),
            avatar = item.avatar.trim(),
        )
    }

    private fun buildSelectedExpertFromItem(item: ExpertItem): SelectedExpert {
        return SelectedExpert(
            id = item.id.trim(),
            expertName = item.expertName.trim().ifEmpty { item.name.trim() },
            displayName = item.displayName.trim(),
            displayNameEn = item.displayNameEn.trim(),
            type = sourceTypeName(item.sourceType),
            avatar = item.avatar.trim(),
        )
    }

    /**
     * Exhaustive over both source types; the strings match those parseFilterType accepts.
     */
    private fun sourceTypeName(type: ExpertSourceType): String = when (type) {
        ExpertSourceType.PERSONAL -> "personal"
        ExpertSourceType.OFFICIAL -> "official"
    }

    data class SelectedExpert(
        val id: String,
        val expertName: String,
        val displayName: String,
        val displayNameEn: String,
        val type: String,
        val avatar: String,
    ) {
        /**
         * The label is picked from the two display names, with the expert name used when that
         * label is empty.
         */
        fun resolveTitle(): String = pickLocalizedLabel(displayName, displayNameEn).ifEmpty { expertName }
    }

    data class Pending(
        val mode: Mode,
        val text: String,
        val expert: SelectedExpert?,
        val forceClean: Boolean,
    )
}
