/*
 * The main search list's rows form a closed set of category, header and result rows, so a when
 * over a row can cover all three without an else branch.
 */
package com.galvonex.voiceassistant.searchskill.bean

import com.galvonex.request.IProguardKeeper

sealed class SearchSkillMainRowBean {
    /** 分类条目。 */
    data class CategoryBean(val category: SearchSkillCategoryBean) : SearchSkillMainRowBean(), IProguardKeeper

    /** 分组标题行。 */
    data class HeaderBean(val title: String, val count: Int) : SearchSkillMainRowBean(), IProguardKeeper

    /** 某项结果，可带勾选状态。 */
    data class ResultBean(
        val item: SearchSkillItemBean,
        val selected: Boolean = false,
    ) : SearchSkillMainRowBean(), IProguardKeeper
}
