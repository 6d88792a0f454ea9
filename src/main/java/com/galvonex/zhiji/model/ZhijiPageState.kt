/*
 * Paging snapshot of loaded materials; the defaults describe an empty list not yet loaded.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

data class ZhijiPageState(
    val items: List<ZhijiMaterial> = emptyList(),
    val pageNum: Int = 1,
    val hasMore: Boolean = true,
    val hasLoaded: Boolean = false,
    val total: Int = 0
) : Serializable
