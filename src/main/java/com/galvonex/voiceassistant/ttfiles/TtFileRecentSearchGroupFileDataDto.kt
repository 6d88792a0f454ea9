package com.galvonex.voiceassistant.ttfiles

import com.galvonex.request.IProguardKeeper

/**
 * 热点文件搜索结果中的文件数据。
 */
data class TtFileRecentSearchGroupFileDataDto(
        val tabId: String? = null,
        val groupName: String? = null,
        val msgType: Int? = null,
        val param: TtFileRecentSearchParamDto? = null,
        val fromUserId: String? = null,
        val groupId: String? = null,
        val header: String? = null,
        val msgId: String? = null,
        val from: String? = null,
        val title: String? = null,
        val type: String? = null,
        val sendTime: String? = null
) : IProguardKeeper
