/*
 * Base provider for voice assistant chat rows. It wraps a subclass's content holder in a frame
 * holder and binds the parts that all rows share. createViewHolder picks the frame layout by side
 * and links the content holder back to its frame. bindItem goes through bindHolder, which runs the
 * jump highlight. Subclasses call bindMessageFrame to show or hide the send-time header, which
 * finds the message's actual place in the adapter and compares it with the item before.
 */
package com.galvonex.voiceassistant.adapter.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornemex.eas.eclite.model.RecMessageItem
import com.ocrm.im.R
import com.galvonex.common.util.TimeUtil
import com.galvonex.im.chat.adapter.ItemViewProvider
import com.galvonex.im.chat.adapter.data.ContentHolder
import com.galvonex.im.chat.adapter.data.ReferenceData
import com.galvonex.im.chat.adapter.provider.MsgProvider.FrameHolder
import com.galvonex.im.chat.adapter.viewholder.HeaderViewHolder
import com.galvonex.voiceassistant.adapter.MsgJumpBlinkHelper
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment

abstract class AssistantMsgProvider<Content : RecMessageItem, SubViewHolder : ContentHolder>(
    private var fragment: VoiceAssistantTaskFragment
) : ItemViewProvider<Content, FrameHolder>() {

    protected abstract fun createContentHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ContentHolder

    /**
     * Compares by msgId when both have one, then by clientMsgId when both have one, and otherwise
     * by identity. Example: if one message has no msgId but both have a clientMsgId, the second
     * check decides.
     */
    private fun isSameMessage(first: RecMessageItem, second: RecMessageItem): Boolean {
        if (!TextUtils.isEmpty(first.msgId) && !TextUtils.isEmpty(second.msgId)) {
            return TextUtils.equals(first.msgId, second.msgId)
        }
        if (!TextUtils.isEmpty(first.clientMsgId) && !TextUtils.isEmpty(second.clientMsgId)) {
            return TextUtils.equals(first.clientMsgId, second.clientMsgId)
        }
        return first === second
    }

    /**
     * Scans the whole adapter in order, so the cost grows with the list; if nothing matches, it
     * returns the bound position.
     */
    private fun findMessageIndex(item: RecMessageItem, fallbackIndex: Int): Int {
        for (index in 0 until adapter.itemCount) {
            val candidate = adapter.getItem(index) ?: continue
            if (isSameMessage(candidate, item)) {
                return index
            }
        }
        return fallbackIndex
    }

    open fun bindMessageFrame(holder: FrameHolder, msg: RecMessageItem, data: ReferenceData, position: Int) {
        bindSendTimeHeader(holder, msg, position)
    }

    open fun bindSendTimeHeader(holder: FrameHolder, msg: RecMessageItem, position: Int) {
        // Rows whose layout has no time view skip the header.
        val sendTimeView = holder.sendTimeView ?: return
        val messagePosition = findMessageIndex(msg, position)
        val previous = if (messagePosition > 0) adapter.getItem(messagePosition - 1) else null
        // The time is hidden only if an earlier item exists, both times are non-empty,
        // forceShowSendTime is false, and TimeUtil.getTimeInterval gives less than 60; a message
        // at index 0 therefore always shows its time.
        val shouldHide = messagePosition > 0 &&
                previous != null &&
                !msg.forceShowSendTime &&
                !TextUtils.isEmpty(previous.sendTime) &&
                !TextUtils.isEmpty(msg.sendTime) &&
                TimeUtil.getTimeInterval(previous.sendTime, msg.sendTime) < 60L

        if (shouldHide) {
            sendTimeView.visibility = View.GONE
            return
        }

        sendTimeView.visibility = View.VISIBLE
        HeaderViewHolder.setFormattedTime(sendTimeView, msg.sendTime)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): FrameHolder {
        // View type -1 picks the left layout and 1 picks the right; any other value uses the
        // middle frame.
        val layoutId = when (viewType) {
            -1 -> R.layout.item_voice_assistant_msg_left
            1 -> R.layout.item_voice_assistant_msg_right
            else -> R.layout.message_middle_frame
        }
        val holder = createContentHolder(inflater, parent, viewType)
        val view = inflater.inflate(layoutId, parent, false)
        // The content holder keeps a reference back to the frame that wraps it.
        return FrameHolder(fragment, view, holder, viewType).apply {
            holder.frameHolder = this
        }
    }

    override fun bindItem(holder: FrameHolder, content: Content, data: ReferenceData) {
        bindHolder(holder, content, data)
    }

    /**
     * Binds the frame of one row; subclasses bind their content after calling this.
     */
    protected open fun bindHolder(holder: FrameHolder, content: Content, data: ReferenceData) {
        MsgJumpBlinkHelper.highlightMessage(holder, content, data)
    }
}
