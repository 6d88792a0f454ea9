/*
 * Supplies a ReplyDataProvider with no reply support. Editing is reported as unsupported, every
 * getter returns null, and the setter and reset callback do nothing, so any mark block passed in
 * is dropped.
 */
package com.galvonex.voiceassistant.manager

import com.galvonex.im.MarkBlockHelper
import com.galvonex.utils.MarkBlock

internal class AssistantReplyDataProvider : MarkBlockHelper.ReplyDataProvider {
    override fun supportEditMsg(): Boolean = false
    override fun getReplyMarkBlock(): MarkBlock? = null
    override fun replyMsgResetCallback() {}
    override fun setReplyMarkBlock(markBlock: MarkBlock?) {}
    override fun getNewReplyMarkBlockInfo(): MarkBlock? = null
}
