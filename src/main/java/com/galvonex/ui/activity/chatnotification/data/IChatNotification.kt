/*
 * Contract for items in the chat notification list: each item gives its type, an identity check
 * against another item, a visibility flag and a timestamp.
 */
package com.galvonex.ui.activity.chatnotification.data

interface IChatNotification {

    fun getType(): ChatNotificationType

    /**
     * 判断是否是相同的 item
     * */
    fun isSameItem(data: IChatNotification): Boolean

    fun isVisible(): Boolean

    fun getTimestamp(): Long

    enum class ChatNotificationType {
        MSG,
        ANNOUNCEMENT
    }

}
