/*
 * Builds and binds the content area for BPM card messages. createContentHolder makes an empty
 * vertical LinearLayout and wraps it in a BpmCardMsgHolder. bindContent later stretches that row
 * to screen width and passes the entity to the holder, which fills the layout with the card view.
 */
package com.galvonex.im.chat.adapter.provider.sub

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galvonex.im.chat.adapter.data.ContentHolder
import com.galvonex.im.chat.adapter.data.ReferenceData
import com.galvonex.im.chat.adapter.provider.MsgProvider
import com.galvonex.im.chat.adapter.viewholder.BpmCardMsgHolder
import com.galvonex.im.chat.entity.BpmCardMsgEntity
import com.galvonex.im.chat.ui.ChatFragment

class BpmCardMsgProvider(activity: ChatFragment) :
    MsgProvider<BpmCardMsgEntity, BpmCardMsgHolder>(activity) {

    // 外边距，用于 position 为 0 的卡片
    private var margin = 0

    override fun createContentHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        position: Int
    ): ContentHolder {
        val content = LinearLayout(parent.context)
        val lParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        content.orientation = LinearLayout.VERTICAL
        content.layoutParams = lParam

        if (position == 0) {
            (content.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.setMargins(margin, margin, margin, margin)
                content.layoutParams = it
            }
        }

        return BpmCardMsgHolder(activity, chatFragment, content, null, position, null)
    }

    override fun bindContent(
        holder: BpmCardMsgHolder,
        entity: BpmCardMsgEntity,
        data: ReferenceData,
        position: Int
    ) {
        val screenWidth = holder.itemView.context.resources.displayMetrics.widthPixels
        // 最小宽度以屏幕宽度为准
        holder.itemView.minimumWidth = screenWidth
        holder.bind(holder, entity, data, false, position)
    }
}
