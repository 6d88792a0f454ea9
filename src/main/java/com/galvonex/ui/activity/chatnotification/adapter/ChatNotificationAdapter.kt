/*
 * A multi-type adapter for chat notifications. insertItem adds the item to the backing list at
 * index, which must lie in 0..size, and notifies only that one position.
 */
package com.galvonex.ui.activity.chatnotification.adapter

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.ui.activity.chatnotification.data.IChatNotification

class ChatNotificationAdapter(context: Context, datas: List<IChatNotification>) :
    MultiItemTypeAdapter<IChatNotification>(context, datas) {

    fun insertItem(index: Int, item: IChatNotification) {
        datas.add(index, item)
        notifyItemInserted(index)
    }
}
