/*
 * Carries a page of ad responses and a hasNext flag for more pages.
 */
package com.galvonex.newWorkbench.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galvonex.request.IProguardKeeper

data class WorkbenchBannerBean(
        val hasNext: Boolean = false,
        val adResponses: List<AdResponseBean>? = null
) : IProguardKeeper, MultiItemEntity {
    /**
     * Always view type 0 in a multi-type adapter.
     */
    override val itemType: Int
        get() = 0
}
