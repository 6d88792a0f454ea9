/*
 * One page of folder records plus paging counts; every field has a default, so a missing list
 * becomes empty.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

data class ZhijiFolderListResponse(
    val records: List<ZhijiFolder> = emptyList(),
    val total: Int = 0,
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val pages: Int = 0
) : Serializable
