/*
 * Single-method callback, usable as a lambda, that is handed a nullable AIStreamMsgEntity.
 */
package com.galvonex.im.chat.thinking

import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity

fun interface OnTreeRenderedListener {
    fun onTreeRendered(entity: AIStreamMsgEntity?)
}
