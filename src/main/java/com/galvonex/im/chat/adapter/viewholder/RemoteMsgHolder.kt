/*
 * Shows a remote-control session message as an icon and a status line. The constructor fixes the
 * side from position, with -1 meaning the other party, and sets the bubble and text colour once.
 * bind then fills the text from the entity's status and picks the icon for that side.
 */
package com.galvonex.im.chat.adapter.viewholder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.data.ContentHolder
import com.galvonex.im.chat.entity.RemoteMsgEntity
import com.galvonex.im.chat.view.YZJTextView

class RemoteMsgHolder(private val activity: Activity, itemView: View, position: Int) :
    ContentHolder(itemView) {

    private val isLeft = position == -1
    private val contentText: YZJTextView = itemView.findViewById(R.id.tv_remote_content)
    private val iconView: ImageView = itemView.findViewById(R.id.iv_remote_icon)

    init {
        itemView.findViewById<View>(R.id.rl_remote_bubble).setBackgroundResource(
            if (isLeft) R.drawable.v10_msg_bubble_left
            else R.drawable.v10_msg_bubble_right_green
        )
        contentText.setTextColor(
            activity.getColor(
                if (isLeft) R.color.v10_text_common_base_1
                else R.color.text_common_base_1
            )
        )
    }

    private fun getStatusText(isSelf: Boolean, status: String?): String {
        // Maps the status to a string resource, worded by whether the current user sent the
        // message; null or any other value gives remote_control_string.
        return when (status) {
            "CANCEL" -> activity.getString(
                if (isSelf) R.string.toast_has_canceled
                else R.string.remote_other_side_cancel
            )
            "REJECT" -> activity.getString(
                if (isSelf) R.string.remote_other_side_refused
                else R.string.refused
            )
            "CLOSE" -> activity.getString(R.string.remote_end_string)
            else -> activity.getString(R.string.remote_control_string)
        }
    }

    fun bind(entity: RemoteMsgEntity?) {
        if (entity == null) return
        itemView.tag = entity
        contentText.tag = entity

        // The wording follows the entity's isLeftShow flag, while the icon below follows the
        // holder's side fixed at construction.
        contentText.text = getStatusText(!entity.isLeftShow, entity.remoteStatus)
        iconView.setImageResource(
            if (isLeft) R.drawable.remote_icon_left
            else R.drawable.remote_icon_right
        )

        // 清除长按和双击回调
        contentText.setOnLongClickListener(null)
        contentText.setDoubleClickCallBack(null)
    }

}
