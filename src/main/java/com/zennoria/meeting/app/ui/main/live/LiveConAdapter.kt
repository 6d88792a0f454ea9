/*
 * Binds the cells of the live meeting's on-mike column on top of the shared on-mike adapter. To
 * each cell it adds the attendee's name and, while the applying flag is set, the calling mark on
 * the local user's cell. The view-id getters tell the base adapter which views of
 * meeting_item_linked it drives, and loadAvatar supplies the avatar. Only setApplyState changes
 * the flag, and it rebinds every cell so the mark can show.
 */
package com.zennoria.meeting.app.ui.main.live

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequest
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter

/**
 * The attendees on the mike of a live meeting, in a column beside the live picture. While the
 * local user applies to speak, the local user's cell shows the calling mark (waiting for the
 * host).
 */
class LiveConAdapter(context: Context, datas: List<MeetingUserStatusModel>) :
    AbsConMikePayloadsAdapter(context, R.layout.meeting_item_linked, datas) {

    /**
     * Whether the local user's application to speak is pending; false until setApplyState sets it.
     */
    private var applying = false

    override fun bindData(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        super.bindData(holder, model, position)
        holder.setText(R.id.meeting_item_linked_name, model.personName)
        // This only makes the calling mark visible; nothing in this method hides it.
        if (applying && isSelf(holder, model)) {
            holder.setVisible(R.id.meeting_item_linked_calling, true)
        }
    }

    fun setApplyState(applying: Boolean) {
        // Rebinds only on a real change: calling with true twice gives one redraw, not two.
        if (this.applying != applying) {
            this.applying = applying
            notifyDataSetChanged()
        }
    }

    /**
     * Tells the base adapter that every cell here is laid out in portrait.
     */
    override fun isLandscape(): Boolean = false

    /**
     * Matches by uid against the local user's uid, and the holder plays no part. TextUtils.equals
     * treats two nulls as equal.
     */
    override fun isSelf(viewHolder: ViewHolder, meetingUserStatusModel: MeetingUserStatusModel): Boolean =
        TextUtils.equals(meetingUserStatusModel.uid, MeetingLifeCycleHelper.getInstance().getSelfUid())

    override fun getMvvViewId(): Int = R.id.meeting_item_linked_mvv

    override fun getCallingViewId(): Int = R.id.meeting_item_linked_calling

    override fun getVvcViewId(): Int = R.id.meeting_item_linked_vvc

    override fun getAvatarViewId(): Int = R.id.meeting_item_linked_iv_avatar

    override fun getDebugViewId(): Int = R.id.meeting_item_linked_debug

    override fun loadAvatar(ivAvatar: ImageView, imgUrl: String) {
        // Loads the URL with the meeting_dp_2 corner radius and shows the square avatar image
        // until the picture arrives.
        ImageRequest.fromContext(context).loadUrl(imgUrl)
            .roundedCorner(R.dimen.meeting_dp_2)
            .placeholder(R.mipmap.meeting_rect_avatar, true)
            .into(ivAvatar)
    }
}
