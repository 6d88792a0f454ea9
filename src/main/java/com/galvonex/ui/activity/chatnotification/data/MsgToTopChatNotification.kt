/*
 * Wraps a fetched pinned-message result as a MSG notification, whose identity is the message id
 * and whose timestamp is the pin time.
 */
package com.galvonex.ui.activity.chatnotification.data

import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.domain.ChatMsgToTopBean

class MsgToTopChatNotification(
    val bean: ChatMsgToTopBean,
    private var group: Group?
) : IChatNotification {

    /**
     * Optional resolved person details; while they are null, the delegate falls back to the names
     * in bean.topMsgInfo.
     */
    var authorDetail: PersonDetail? = null
    var topUserDetail: PersonDetail? = null

    override fun getType() = IChatNotification.ChatNotificationType.MSG

    override fun isSameItem(data: IChatNotification): Boolean =
        data is MsgToTopChatNotification && this.bean.msgInfo.msgId == data.bean.msgInfo.msgId

    /**
     * Hidden when the server marks the pin as selfSee.
     */
    override fun isVisible(): Boolean = !bean.topMsgInfo.selfSee

    override fun getTimestamp(): Long = bean.topMsgInfo.topTime

}
