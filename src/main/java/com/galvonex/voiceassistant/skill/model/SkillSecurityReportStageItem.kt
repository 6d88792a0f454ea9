/*
 * Data holder for one stage of a skill security report, grouping its check items under a stage id,
 * name and status.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.request.IProguardKeeper

data class SkillSecurityReportStageItem(
    val stageId: String,
    val stageName: String,
    val stageStatus: String,
    val items: List<SkillSecurityReportCheckItem>
) : IProguardKeeper
