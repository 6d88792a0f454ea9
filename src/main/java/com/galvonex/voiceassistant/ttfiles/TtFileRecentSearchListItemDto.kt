package com.galvonex.voiceassistant.ttfiles

import com.galvonex.request.IProguardKeeper

/**
 * 热点文件搜索结果列表项，文件数据见 [TtFileRecentSearchGroupFileDataDto]。
 */
data class TtFileRecentSearchListItemDto(
        val classify: String? = null,
        val data: TtFileRecentSearchGroupFileDataDto? = null,
        val tid: String? = null,
        val score: Double? = null
) : IProguardKeeper
