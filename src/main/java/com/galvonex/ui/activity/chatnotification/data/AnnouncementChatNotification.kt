/*
 * Wraps a chat banner as an ANNOUNCEMENT notification that is always visible and is matched to
 * other items by the banner's sourceId.
 */
package com.galvonex.ui.activity.chatnotification.data

import com.galvonex.domain.ChatBannerBean

class AnnouncementChatNotification(val banner: ChatBannerBean) : IChatNotification {

    var title: String = ""
    var subtitle: String = ""
    var content: String = ""
    var link: String = ""

    override fun getType() = IChatNotification.ChatNotificationType.ANNOUNCEMENT

    override fun isSameItem(data: IChatNotification): Boolean =
        data is AnnouncementChatNotification && banner.sourceId == data.banner.sourceId

    override fun isVisible() = true

    /**
     * An updateTime that is not a number yields 0, which gives such a banner the lowest timestamp.
     */
    override fun getTimestamp(): Long = try {
        banner.updateTime.toLong()
    } catch (e: Exception) {
        0L
    }

}
