package com.galvonex.im.chat.zhiji

import com.galvonex.request.AssistantAddLibraryRequest
import com.galvonex.request.IProguardKeeper

/**
 * Description：预处理结果
 */
data class AddLibraryParamsPrepareResult(
    val params: List<AssistantAddLibraryRequest.AddLibraryParam>,
    val attachmentSumBytes: Long,
) : IProguardKeeper
