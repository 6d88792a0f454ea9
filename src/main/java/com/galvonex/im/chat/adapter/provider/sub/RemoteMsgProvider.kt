/*
 * Supplies remote-control status messages to the chat list. createContentHolder inflates
 * message_remote_item into a RemoteMsgHolder, and bindContent passes the entity to that holder,
 * which sets the status text and icon.
 */
package com.galvonex.im.chat.adapter.provider.sub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.data.ContentHolder
import com.galvonex.im.chat.adapter.data.ReferenceData
import com.galvonex.im.chat.adapter.provider.MsgProvider
import com.galvonex.im.chat.adapter.viewholder.RemoteMsgHolder
import com.galvonex.im.chat.entity.RemoteMsgEntity
import com.galvonex.im.chat.ui.ChatFragment

class RemoteMsgProvider(activity: ChatFragment) :
    MsgProvider<RemoteMsgEntity, RemoteMsgHolder>(activity) {

    override fun createContentHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        position: Int
    ): ContentHolder {
        // The parent is given only for layout params; attachToRoot is false because the list
        // attaches the row itself.
        val view: View = inflater.inflate(R.layout.message_remote_item, parent, false)
        return RemoteMsgHolder(activity, view, position)
    }

    override fun bindContent(
        holder: RemoteMsgHolder,
        entity: RemoteMsgEntity,
        data: ReferenceData,
        position: Int
    ) {
        holder.bind(entity)
    }

}
