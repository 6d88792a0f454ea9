/*
 * Holds one workbench advertisement's image links, target link, display window and identifiers,
 * and gives every field a default so sparse data still constructs.
 */
package com.galvonex.newWorkbench.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galvonex.request.IProguardKeeper

/**
 * 工作台广告响应 bean
 *
 * 实现 [MultiItemEntity]，[itemType] 固定为 0。
 */
data class AdResponseBean(
    val imgUrl: String? = null,
    val wideImgUrl: String? = null,
    val linkUrl: String? = null,
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val appId: String? = null,
    val adId: String? = null,
    val title: String? = null,
    val openType: Int? = null
) : IProguardKeeper, MultiItemEntity {
    /**
     * A constant type makes every ad the same single view type in a multi-type adapter.
     */
    override val itemType: Int get() = 0
}
