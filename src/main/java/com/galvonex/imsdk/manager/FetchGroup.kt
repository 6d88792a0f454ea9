package com.galvonex.imsdk.manager

import com.galvonex.imsdk.core.ResultCallback
import com.galvonex.imsdk.entity.Group
import com.galvonex.imsdk.result.GroupResult

/**
 * 查询群详情
 */
internal data class FetchGroup(
    val eid: String,
    val lastUpdateTime: String,
    val callback: ResultCallback<GroupResult<Group>>
)
