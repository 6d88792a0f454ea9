/*
 * Tracks one prefilled skill trial at a time and reports a single outcome for it: sent as-is, sent
 * modified, or not sent. startSession ends any previous session, which reports "未发送", before it
 * validates and stores the new one. trackSubmit and cancelSession both clear activeSession before
 * reporting, so no session is reported twice. All reports go through reportResult to
 * SensorsManager.
 */
package com.galvonex.voiceassistant.skill.entry

import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog

/**
 * 技能试用采纳埋点：记录预填输入后用户是原文发送、修改后发送还是未发送。
 */
object SkillTrialAdoptionTracker {

    private data class Session(
        val entrySource: String,
        val skillName: String,
        val skillAlias: String,
        val originalInputSnapshot: String,
    )

    @Volatile
    private var activeSession: Session? = null

    /** 开始一次采纳跟踪，并先结束上一次未完成的跟踪。 */
    @JvmStatic
    fun startSession(
        entrySource: String,
        skillName: String,
        skillAlias: String,
        queryBody: String,
        originalInputSnapshot: String,
    ) {
        // Runs before validation, so even a skipped start reports the previous session as unsent
        // and leaves no session active.
        cancelSession()
        if (queryBody.trim().isEmpty()) {
            YZJLog.error("SkillTrialAdoptionTracker", "start skipped: empty query body")
            return
        }
        if (skillName.trim().isEmpty() && skillAlias.trim().isEmpty()) {
            YZJLog.warn("SkillTrialAdoptionTracker", "start skipped: empty skill")
            return
        }
        // Example: skillName " " with skillAlias "Draft" stores "Draft" as both name and alias.
        val resolved = skillName.trim().ifEmpty { skillAlias.trim() }
        activeSession = Session(
            entrySource = entrySource,
            skillName = resolved,
            skillAlias = skillAlias.trim().ifEmpty { resolved },
            originalInputSnapshot = originalInputSnapshot,
        )
        YZJLog.error(
            "SkillTrialAdoptionTracker",
            "start entry=$entrySource skill=${activeSession?.skillName} snapshotLen=${originalInputSnapshot.length}",
        )
    }

    /**
     * 发送后调用，用于判定原文发送 / 修改后发送。
     */
    @JvmStatic
    fun trackSubmit(submittedText: String?) {
        // Without an active session, for example after a skipped start, nothing is reported.
        val session = activeSession ?: return
        // Cleared before reporting, so a later cancelSession or submit finds nothing to report.
        activeSession = null
        val submitted = normalize(submittedText)
        val original = normalize(session.originalInputSnapshot)
        // Compared after trimming: snapshot "hello" and submission "  hello " count as 原文发送, and
        // null equals an empty snapshot.
        val result = if (submitted == original) {
            "原文发送"
        } else {
            "修改后发送"
        }
        reportResult(session, result)
    }

    /** 结束当前跟踪并上报未发送。 */
    @JvmStatic
    fun cancelSession() {
        val session = activeSession ?: return
        activeSession = null
        reportResult(session, "未发送")
    }

    private fun reportResult(session: Session, result: String) {
        SensorsManager.VoiceAssistantModule.trackSkillTrialAdoption(
            session.entrySource,
            session.skillName,
            session.skillAlias,
            result,
        )
        YZJLog.error("SkillTrialAdoptionTracker", "track result=$result entry=${session.entrySource} skill=${session.skillName}")
    }

    private fun normalize(text: String?): String = text?.trim().orEmpty()
}
