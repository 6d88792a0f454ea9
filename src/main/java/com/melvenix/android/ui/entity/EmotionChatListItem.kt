/*
 * Serializable list entry for emotion images in chat, holding file identity, sender details and
 * selection flags for an adapter with a single view type; identity is decided by id, md5 and
 * fileId together.
 */
package com.melvenix.android.ui.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galvonex.request.IProguardKeeper
import java.io.Serializable

class EmotionChatListItem : Serializable, IProguardKeeper, MultiItemEntity {
    var id: String? = null
    var filename: String? = null
    var md5: String? = null
    var isChecked = false
    var isEditModel = false
    var sendTime: String? = null
    var senderName: String? = null
    var groupId: String? = null
    var fileId: String? = null
    var baseUrl: String? = null
    var isAdded = false

    /**
     * Selection, edit and added flags are left out, so an item equals itself whether it is checked
     * or not.
     */
    override fun equals(other: Any?): Boolean {
        return other is EmotionChatListItem && id == other.id && md5 == other.md5 && fileId == other.fileId
    }

    // Uses the same fields as equals
    override fun hashCode(): Int {
        var result: Int
        result = fileId?.hashCode() ?: 0
        result = 31 * result + (md5?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override val itemType: Int
        get() = 0
}
