/*
 * Recent file search response, which reports failure by default and leaves data null unless set.
 */
package com.galvonex.voiceassistant.ttfiles

import com.galvonex.request.IProguardKeeper

data class TtFileRecentSearchApiResponse(
    val success: Boolean = false,
    val error: String = "",
    val errorCode: Int = 0,
    val data: List<TtFileRecentSearchListItemDto>? = null
) : IProguardKeeper
