/*
 * Handles URIs whose host is assistant, ignoring case. A page parameter picks a screen; without
 * one, type=preFilled queues a prefilled payload and launches it. handleAssistantUri returns false
 * only for a null URI or another host. Once the host matches it returns true, even when the gate
 * is off or dispatch throws. Each screen needs an Activity, taken from the context or from
 * YzjFoundationEnv.
 */
package com.alnedex.assistant.schema

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.melvenix.android.util.ToastUtils
import com.ocrm.im.R
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.activity.AssistantSettingActivity
import com.galvonex.voiceassistant.expert.entry.ExpertRouter
import com.galvonex.voiceassistant.manager.AssistantDelegateManager
import com.galvonex.voiceassistant.skill.entry.SkillRouter
import com.galvonex.zhiji.entry.ZhijiRouter

/**
 * 处理 host 为 assistant 的 scheme：?page=xxx[&filter=yyy]
 * 或 ?type=preFilled&query=xxx&skill=skillId&skillName=技能名称&source=market&expert=code&auto=1
 * - page：跳转页面标识（type 值仅作次选）
 */
object AssistantSchemeHandler {

    private const val PAGE = "page"
    private const val TAG = "AssistantSchemeHandler"
    private const val HOST = "assistant"
    private const val TYPE_PRE_FILLED = "preFilled"
    private const val PARAM_QUERY = "query"
    private const val PARAM_SKILL = "skill"
    private const val PARAM_SKILL_NAME = "skillName"
    /** 缺省 market */
    private const val PARAM_SOURCE = "source"
    private const val SOURCE_MARKET = "market"
    private const val PARAM_EXPERT = "expert"
    private const val PARAM_AUTO = "auto"

    /**
     * Gives an empty string when the parameter is absent, or logs and gives an empty string when
     * reading it throws.
     */
    private fun queryParamOrEmpty(uri: Uri, key: String): String {
        return try {
            uri.getQueryParameter(key).orEmpty()
        } catch (e: Exception) {
            YZJLog.warnWithThrowable(TAG, "decode $key failed", e)
            ""
        }
    }

    @JvmStatic
    fun handleAssistantUri(context: Context?, uri: Uri?): Boolean {
        // A null URI or another host returns false, leaving the URI unclaimed.
        if (uri == null) return false
        val host = uri.host
        if (!HOST.equals(host, ignoreCase = true)) return false

        // With the gate off, the URI is still reported as handled, but nothing opens.
        if (!AppUiDiffConfigUtils.isUpmPermissionEnabled()) {
            YZJLog.warn(TAG, "ignore assistant scheme: no assistant tab, uri=${uri}")
            return true
        }

        try {
            val page = uri.getQueryParameter(PAGE)?.trim().orEmpty()
            val type = uri.getQueryParameter("type")?.trim().orEmpty()
            val filter = uri.getQueryParameter("filter")?.trim().orEmpty()
            YZJLog.debug(TAG, "handle page = $page, filter = $filter")

            // Checked before the general page branch; settings with any other filter reaches
            // navigateToPage, which logs it as unknown.
            if (page == "settings" && filter == "memory") {
                AssistantSettingActivity.openMemory(resolveActivity(context))
            } else if (page.isNotEmpty()) {
                // The filter is passed untrimmed and may be null; only the trimmed copy is used in
                // the settings check.
                navigateToPage(resolveActivity(context), page, uri.getQueryParameter("filter"))
            } else if (type.isNotEmpty()) {
                handleAssistantType(resolveActivity(context), type, uri)
            } else {
                YZJLog.warn(TAG, "ignore assistant scheme without page/type: $uri")
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "handle assistant error: $uri", e)
        }
        return true
    }

    @JvmStatic
    fun handleAssistantUriString(context: Context?, url: String?): Boolean {
        // Blank input or a Uri.parse failure returns false.
        if (url.isNullOrBlank()) return false
        return try {
            handleAssistantUri(context, Uri.parse(url))
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "handle parse uri error: $url", e)
            false
        }
    }


    private fun navigateToPage(activity: Activity, page: String, filter: String?) {
        when (page) {
            "materialList" -> {
                // Without a FragmentActivity, the material list is skipped silently.
                val fragmentActivity = activity as? FragmentActivity ?: return
                // Any filter other than smartReply, including null, opens the all list.
                ZhijiRouter.openZhijiList(
                    fragmentActivity,
                    if ("smartReply" == filter) "smartReply" else "all",
                    null
                )
            }

            "todoList" -> AssistantDelegateManager.openAssistant(activity)
            "smartMsgRecognizeConfig" -> AssistantDelegateManager.openMsgIntention(activity)
            "expertList" -> ExpertRouter.open(activity, filter)
            "smartReplyConfig" -> AssistantDelegateManager.openConfig(activity)
            "skillList" -> SkillRouter.openSkill(activity, filter)
            else -> YZJLog.warn(TAG, "unknown page=$page, ignore")
        }

    }

    private fun launchPreFilled(activity: Activity, uri: Uri) {
        val queryText = queryParamOrEmpty(uri, PARAM_QUERY)
        // Only an exact 1 after trimming turns on auto-send.
        val autoSend = uri.getQueryParameter(PARAM_AUTO)?.trim().orEmpty() == "1"

        val skillId = queryParamOrEmpty(uri, PARAM_SKILL).trim().takeIf { it.isNotEmpty() }
        var skillName: String? = null
        var source: String? = null
        if (skillId != null) {
            skillName = queryParamOrEmpty(uri, PARAM_SKILL_NAME).trim().takeIf { it.isNotEmpty() }
            // A name over 100 characters stops the whole launch with a toast, so nothing is
            // queued.
            if (skillName != null && skillName.length > 100) {
                ToastUtils.showShortToastById(
                    activity,
                    R.string.ai_assistant_skill_name_length_limit_tip
                )
                YZJLog.warn(TAG, "skillName over limit len=${skillName.length}, skip jump")
                return
            }
            // e.g. skill=abc with no skillName sends a null name and a null source, while an empty
            // source with a name becomes market.
            source = if (skillName == null) null
            else queryParamOrEmpty(uri, PARAM_SOURCE).trim().ifEmpty { SOURCE_MARKET }
        }

        val expertCode = queryParamOrEmpty(uri, PARAM_EXPERT).trim().takeIf { it.isNotEmpty() }

        AssistantSchemeLaunchHelper.enqueue(
            AssistantSchemeLaunchHelper.Payload(
                query = queryText,
                autoSend = autoSend,
                skillKey = skillId,
                skillName = skillName,
                source = source,
                expertName = expertCode
            )
        )
        AssistantSchemeLaunchHelper.launch(activity)
    }

    private fun handleAssistantType(context: Activity, type: String, uri: Uri) {
        // Case-sensitive: only the exact trimmed value preFilled launches.
        if (type == TYPE_PRE_FILLED) {
            launchPreFilled(context, uri)
            return
        }
        YZJLog.warn(TAG, "unsupported assistant type=$type, ignore")
    }

    /**
     * Checks only the host, not the gate or page/type, so true here does not mean a screen will
     * open.
     */
    @JvmStatic
    fun isAssistantScheme(schemeUrl: String?): Boolean {
        if (schemeUrl.isNullOrBlank()) return false
        return try {
            HOST.equals(Uri.parse(schemeUrl).host, ignoreCase = true)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Falls back to YzjFoundationEnv's current activity when the context is not an Activity. With
     * neither, it throws, and handleAssistantUri logs the error.
     */
    private fun resolveActivity(context: Context?): Activity {
        return context as? Activity ?: YzjFoundationEnv.getCurrentActivity()!!
    }
}
