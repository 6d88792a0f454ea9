/*
 * Holds one search response's items split into skills, members, groups, organizations and
 * conversation files, the last being empty unless supplied.
 */
package com.galvonex.voiceassistant.searchskill.bean

import com.galvonex.request.IProguardKeeper

data class SearchSkillSearchResultBean(
    val skills: List<SearchSkillItemBean>,
    val members: List<SearchSkillItemBean>,
    val groups: List<SearchSkillItemBean>,
    val organizations: List<SearchSkillItemBean>,
    val conversationFiles: List<SearchSkillItemBean> = emptyList()
): IProguardKeeper
