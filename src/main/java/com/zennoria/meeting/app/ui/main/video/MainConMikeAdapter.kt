/*
 * Binds each MeetingUserStatusModel of the linked-user list into a square portrait cell, on top of
 * the shared binding that AbsConMikePayloadsAdapter does. The row height and the avatar edge both
 * follow itemSize, which starts at the screen width. setItemSize changes that size, and
 * refreshSpan sends a payload through every row so that bindPayload can reapply it. The overridden
 * getters give the base class this layout's view ids, and loadAvatar draws rounded avatars.
 */
package com.zennoria.meeting.app.ui.main.video

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.melvenix.android.util.AndroidUtils
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequest
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter

class MainConMikeAdapter(context: Context?, datas: List<MeetingUserStatusModel>) :
        AbsConMikePayloadsAdapter(context, R.layout.meeting_item_linked, datas) {

    companion object {
        private const val PAYLOAD_SPAN = "PAYLOAD_SPAN"
    }

    private val screenWidth = AndroidUtils.Screen.getDisplayMetrics2().widthPixels

    /**
     * Edge length in pixels for both the row height and the avatar. setItemSize reaches only rows
     * bound after the change, so call refreshSpan afterwards to resize rows already on screen.
     */
    private var itemSize = screenWidth
    override fun bindData(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        super.bindData(holder, model, position)
        applyItemSize(holder, model)
        holder.setText(R.id.meeting_item_linked_name, model.personName)
    }

    /**
     * Layout params are written back only when the value differs, because assigning layoutParams
     * requests a new layout. For example, with itemSize 360 and a row already 360 high, nothing is
     * reassigned.
     */
    private fun applyItemSize(holder: ViewHolder, model: MeetingUserStatusModel) {
        holder.convertView.layoutParams?.let {
            if (it.height != itemSize) {
                it.height = itemSize
                holder.convertView.layoutParams = it
            }
        }

        (holder.getView<ImageView>(R.id.meeting_item_linked_iv_avatar)).layoutParams?.let {
            // Only the width is compared, and width and height are set together, so the avatar
            // stays square.
            if (it.width != itemSize) {
                it.width = itemSize
                it.height = itemSize
                (holder.getView<ImageView>(R.id.meeting_item_linked_iv_avatar)).layoutParams = it
            }
        }
    }

    override fun isLandscape(): Boolean {
        return false
    }

    override fun bindPayload(holder: ViewHolder, model: MeetingUserStatusModel, position: Int, payload: Bundle) {
        super.bindPayload(holder, model, position, payload)
        // A payload without PAYLOAD_SPAN leaves the size alone; refreshSpan is what passes that
        // key.
        if (!payload.containsKey(PAYLOAD_SPAN)) {
            return
        }
        applyItemSize(holder, model)
    }

    fun refreshSpan() {
        // Covers every data row, from position 0 up to datas.size.
        notifyItemRangeChanged(0, datas.size, AbsConMikePayloadsAdapter.createPayload(PAYLOAD_SPAN))
    }

    fun setItemSize(itemSize: Int) {
        this.itemSize = itemSize
    }

    override fun isSelf(viewHolder: ViewHolder, meetingUserStatusModel: MeetingUserStatusModel): Boolean {
        // TextUtils.equals also treats two null uids as equal.
        return TextUtils.equals(meetingUserStatusModel.uid, MeetingLifeCycleHelper.getInstance().getSelfUid())
    }

    override fun getMvvViewId(): Int {
        return R.id.meeting_item_linked_mvv
    }

    override fun getCallingViewId(): Int {
        return R.id.meeting_item_linked_calling
    }

    override fun getVvcViewId(): Int {
        return R.id.meeting_item_linked_vvc
    }

    override fun getAvatarViewId(): Int {
        return R.id.meeting_item_linked_iv_avatar
    }

    override fun getDebugViewId(): Int {
        return R.id.meeting_item_linked_debug
    }

    override fun loadAvatar(ivAvatar: ImageView, imgUrl: String) {
        // Asks for the image at screen width, which is also the starting itemSize.
        ImageRequest.fromContext(context).loadUrl(imgUrl)
                .roundedCorner(R.dimen.meeting_dp_2)
                .resize(screenWidth)
                .placeholder(R.mipmap.meeting_rect_avatar, true)
                .into(ivAvatar)
    }
}
