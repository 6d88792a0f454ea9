/*
 * File list query with an empty keyword, page one and ten per page by default; sender, time,
 * extension and date filters are optional.
 */
package com.galvonex.voiceassistant.ttfiles

import com.galvonex.request.IProguardKeeper

data class TtFileListQueryBean(
    val keyword: String = "",
    val page: Int = 1,
    val pageSize: Int = 10,
    val senderId: String? = null,
    val time: String? = null,
    val fileExt: String? = null,
    val startDate: String? = null,
    val endDate: String? = null
) : IProguardKeeper
