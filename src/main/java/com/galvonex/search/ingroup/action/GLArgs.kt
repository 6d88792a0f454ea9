package com.galvonex.search.ingroup.action

import com.galvonex.search.entity.SearchInfo
import com.galvonex.ui.action.IActionResult

/**
 * Carries the link search result a link action sheet acts on. It is the source object of every
 * action model the link dialogs build.
 */
class GLArgs(
    val isGroupAdmin: Boolean,
    val searchInfo: SearchInfo,
    val groupId: String,
    val groupName: String?,
    val isSingleChat: Boolean
) : IActionResult {

    /** Every link gets the same menu, so the op type is always 1. */
    override fun getOpType(): Int = 1

    /** The link itself: the part of esmessage before the first '|'. */
    override fun getTitle(): String? = searchInfo.esmessage?.split("|")?.firstOrNull()
}
