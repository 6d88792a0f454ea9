/*
 * Holds one page of search skill items, its page number and whether further pages follow.
 */
package com.galvonex.voiceassistant.searchskill.bean

import com.galvonex.request.IProguardKeeper

data class SearchSkillPageBean(
    val items: List<SearchSkillItemBean>,
    val page: Int,
    val hasMore: Boolean
): IProguardKeeper
