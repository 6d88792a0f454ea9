/*
 * Shows merged messages in the voice assistant list, with a MergeMsgHolder inside the shared
 * frame. bindItem first runs the base highlight, then sets the bubble width and background by
 * side. It then binds the send-time header, the failed-send view and the forward check, fills in
 * the merge content, and sets the long-click listener. Payload binds do nothing, so partial
 * updates leave the row as it was.
 */
package com.galvonex.voiceassistant.adapter.provider

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.MsgBubbleConfig
import com.galvonex.im.chat.adapter.data.ReferenceData
import com.galvonex.im.chat.adapter.listener.MergeMsgListener
import com.galvonex.im.chat.adapter.provider.MsgProvider.FrameHolder
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder
import com.galvonex.im.chat.entity.MergeMsgEntitiy
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager

class VoiceAssistantMergeMsgProvider(
    voiceAssistantFragment: VoiceAssistantTaskFragment,
    private val callBack: MergeMsgListener.MergeMsgCallBack
) : AssistantMsgProvider<MergeMsgEntitiy, MergeMsgHolder>(voiceAssistantFragment) {
    private val fragment = voiceAssistantFragment

    /**
     * Uses the fragment's activity first, then the parent's context if that is an Activity;
     * otherwise error() throws IllegalStateException while the holder is being created.
     */
    private fun resolveActivity(parent: ViewGroup): Activity {
        return fragment.activity ?: (parent.context as? Activity)
        ?: error("VoiceAssistantMergeMsgProvider requires Activity context")
    }

    override fun createContentHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): MergeMsgHolder {
        val view = inflater.inflate(R.layout.message_merge_item, parent, false)
        return MergeMsgHolder(resolveActivity(parent), view, callBack)
    }

    override fun bindItemWithPayload(
        holder: FrameHolder,
        mergeMsgEntitiy: MergeMsgEntitiy,
        position: Int,
        payloads: Any?
    ) = Unit

    protected fun bindMergeContent(
        holder: MergeMsgHolder,
        content: MergeMsgEntitiy,
        data: ReferenceData,
        position: Int
    ) {
        holder.bind(content, MsgBubbleConfig.transparentConfig())
    }

    override fun bindItem(holder: FrameHolder, baseMsgEntity: MergeMsgEntitiy, data: ReferenceData) {
        // The base bind runs the jump highlight for this row before anything else is rebound.
        super.bindItem(holder, baseMsgEntity, data)
        // Expects the frame's content holder to be the MergeMsgHolder built in
        // createContentHolder; any other holder throws ClassCastException.
        val msgHolder = holder.contentHolder as MergeMsgHolder
        val position = getPosition(holder)

        holder.updateBubbleWidth()
        holder.bubbleView?.let { bubble ->
            when (holder.side) {
                -1 -> bubble.setBackgroundResource(R.color.transparent)
                1 -> bubble.setBackgroundResource(R.drawable.assistant_message_bubble_right)
            }
        }

        // The position is used only as a fallback when the message cannot be found in the adapter.
        bindMessageFrame(holder, baseMsgEntity, data, position)
        VoiceAssistantMsgStatusHelper.updateSendFailedView(holder, baseMsgEntity, fragment)
        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(holder, baseMsgEntity, data)
        bindMergeContent(msgHolder, baseMsgEntity, data, position)

        // The long-click listener is set last, after all the content has been bound.
        VoiceAssistantForwardManager.createLongClickListener(
            holder,
            baseMsgEntity,
            fragment,
            data
        )
    }
}
