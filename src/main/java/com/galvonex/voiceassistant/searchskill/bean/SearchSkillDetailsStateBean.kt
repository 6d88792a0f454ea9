/*
 * Immutable snapshot of a details page: its items, selection, loading and paging flags,
 * organization trail and select-all state. Every field has a default, so
 * SearchSkillDetailsStateBean() is an empty SKILL page that is not loading and has hasMore set to
 * true.
 */
package com.galvonex.voiceassistant.searchskill.bean

import androidx.compose.runtime.internal.StabilityInferred

import com.galvonex.request.IProguardKeeper

/**
 * selectedCount is stored apart from selectedIds rather than derived from it, so whoever builds a
 * new state must keep the two consistent.
 */
@StabilityInferred(parameters = 0)
data class SearchSkillDetailsStateBean(
    /**
     * 列表数据。
     */
    val items: List<SearchSkillItemBean> = emptyList(),

    /**
     * 已选 id 集合。
     */
    val selectedIds: Set<String> = emptySet(),

    /**
     * 已选数量。
     */
    val selectedCount: Int = 0,

    /**
     * 已选项里是否包含“指令”。
     */
    val isCommandSelected: Boolean = false,

    /**
     * 详情页类型。
     */
    val detailType: SearchSkillCategoryType = SearchSkillCategoryType.SKILL,

    /**
     * “指令”项文案。
     */
    val commandLabel: String = "/new",

    /**
     * 是否正在首次加载。
     */
    val isLoading: Boolean = false,

    /**
     * 是否正在加载下一页。
     */
    val isLoadingMore: Boolean = false,

    /**
     * 是否还有更多数据。
     */
    val hasMore: Boolean = true,

    /**
     * 当前组织名。
     */
    val currentOrgName: String = "",

    /**
     * 组织路径。
     */
    val orgTrail: List<SearchSkillOrgTrailBean> = emptyList(),

    /**
     * 组织页模式。
     */
    val organizationPageMode: SearchSkillOrganizationPageMode = SearchSkillOrganizationPageMode.RECENT,

    /**
     * 全选勾选状态。
     */
    val isSelectAllChecked: Boolean = false
) : IProguardKeeper
