package com.galvonex.voiceassistant.searchskill.bean

/**
 * 搜索技能「组织」页签的展示态。
 */
enum class SearchSkillOrganizationPageMode {
    /**
     * 展示最近的组织项。
     */
    RECENT,

    /**
     * 逐层钻取组织树（见 [SearchSkillOrgTrailBean]）。
     */
    TREE,
}
