/*
 * Immutable snapshot of skill detail screen state: load, delete and failure flags, the detail
 * (null until set), and the selected page and content tabs.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.request.IProguardKeeper

data class SkillDetailUiState(
    val isLoading: Boolean = false,
    val isDeleting: Boolean = false,
    val hasLoaded: Boolean = false,
    val loadFailed: Boolean = false,
    val detail: SkillDetailItem? = null,
    val pageTab: SkillDetailPageTab = SkillDetailPageTab.USAGE_GUIDE,
    val selectedTab: SkillDetailTab = SkillDetailTab.MD_PREVIEW,
) : IProguardKeeper
