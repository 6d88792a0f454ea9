/*
 * One page of material records with its paging totals.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

data class ZhijiListResponse(
    val records: List<ZhijiMaterial> = emptyList(),
    val total: Int = 0,
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val pages: Int = 0
) : Serializable {
    /**
     * True while the page number is below the page count, so page 2 of 5 has more.
     */
    val hasMore: Boolean
        get() = pageNum < pages
}
