package com.galvonex.voiceassistant.expert.data

import com.galvonex.request.IProguardKeeper

/** 分页数据：{ list, total, pageNum, pageSize } */
data class ExpertListPageDto(
    val list: List<ExpertItemDto>? = null,
    val total: Int = 0,
    val pageNum: Int = 1,
    val pageSize: Int = 20,
) : IProguardKeeper
