/*
 * Binds online attendee rows: name, host badge, circular avatar, and status views for camera,
 * microphone, sharing and mic requests. convert does a full bind and attaches shared click
 * listeners. convertPayloads ignores the payload contents and reruns only the status update, so
 * notifyLinkChanged refreshes statuses on every row without reloading avatars. Clicks find their
 * row through the ViewHolder stored as the view tag and pass position and model to an optional
 * OnAttendeeClickListener. What is visible depends on meeting state read from
 * MeetingLifeCycleHelper and MeetingShowingInstance at bind time.
 */
package com.zennoria.meeting.app.ui.attendee.online

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequest
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance

/**
 * 在线参会人列表
 */
class OnlineAttendeeAdapter(context: Context, datas: List<MeetingUserStatusModel>)
    : CommonPayloadsAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_online, datas) {

    private var clickListener: OnAttendeeClickListener? = null
    /**
     * Storing the ViewHolder as the tag means the position is read when the click happens, so it
     * stays current after inserts or moves. A negative position is dropped without calling the
     * listener.
     */
    private val rootClickListener = View.OnClickListener {
        val position = (it.tag as ViewHolder).adapterPosition
        if (position < 0) return@OnClickListener
        // When no listener is set, clicks do nothing.
        clickListener?.onItemClick(position, getDatas()[position])
    }
    private val agreeClickListener = View.OnClickListener {
        val position = (it.tag as ViewHolder).adapterPosition
        if (position < 0) return@OnClickListener
        clickListener?.onAgree(position, getDatas()[position])
    }
    private val disagreeClickListener = View.OnClickListener {
        val position = (it.tag as ViewHolder).adapterPosition
        if (position < 0) return@OnClickListener
        clickListener?.onDisagree(position, getDatas()[position])
    }

    companion object {
        private const val PAYLOAD_LINK = "PAYLOAD_LINK"
    }

    private fun updateStatusViews(holder: ViewHolder, model: MeetingUserStatusModel) {
        // Only mic-connected users get media icons, and the camera icon is hidden in audio
        // meetings. For example, connected, video meeting, no video and audio on shows the
        // camera-off icon and the microphone-on icon.
        if (model.isConMike()) {
            if (MeetingLifeCycleHelper.getInstance().isAudioMeeting()) {
                holder.setVisible(R.id.meeting_item_online_camera, false)
            } else {
                holder.setVisible(R.id.meeting_item_online_camera, true)
                    .setImageResource(R.id.meeting_item_online_camera,
                        if (model.isHadVideo()) R.drawable.meeting_list_camera_on else R.drawable.meeting_list_camera_off)
            }
            holder.setVisible(R.id.meeting_item_online_mike, true)
                .setImageResource(R.id.meeting_item_online_mike,
                    if (model.isHadAudio()) R.drawable.meeting_list_microphone_on else R.drawable.meeting_list_microphone_off)
            // Hidden here, but the host branch below may show it again, so the host block must run
            // last.
            holder.setVisible(R.id.meeting_item_online_apply, false)
        } else {
            holder.setVisible(R.id.meeting_item_online_camera, false)
                .setVisible(R.id.meeting_item_online_mike, false)
                .setVisible(R.id.meeting_item_online_apply, false)
        }

        // File sharing is checked first, so a user reported as sharing both a file and the screen
        // shows the file text.
        if (MeetingShowingInstance.getInstance().isSharingFile(model.userId)) {
            holder.setTextRes(R.id.meeting_item_online_share_status, R.string.meeting_share_file_ing)
                .setVisible(R.id.meeting_item_online_share_status, true)
        } else if (MeetingShowingInstance.getInstance().isSharingScreen(model.userId)) {
            holder.setTextRes(R.id.meeting_item_online_share_status, R.string.meeting_share_screen_ing)
                .setVisible(R.id.meeting_item_online_share_status, true)
        } else {
            holder.setVisible(R.id.meeting_item_online_share_status, false)
        }

        // For non-hosts, a payload refresh leaves the more and hand-up views as convert set them.
        if (MeetingLifeCycleHelper.getInstance().isHost()) {
            // A pending mic request swaps the more button for the hand-up and apply views.
            if (model.isApplyMike()) {
                holder.setVisible(R.id.meeting_item_online_more, false)
                    .setVisible(R.id.meeting_item_online_hand_up, true)
                    .setVisible(R.id.meeting_item_online_apply, true)
            } else {
                holder.setVisible(R.id.meeting_item_online_more, true)
                    .setVisible(R.id.meeting_item_online_hand_up, false)
                    .setVisible(R.id.meeting_item_online_apply, false)
            }
        }
    }

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        updateStatusViews(holder, model)
        holder.setTag(R.id.meeting_item_online_root, holder)
            .setOnClickListener(R.id.meeting_item_online_root, rootClickListener)
        // Agree and disagree handlers are attached only when the current user is host.
        if (MeetingLifeCycleHelper.getInstance().isHost()) {
            holder.setTag(R.id.meeting_item_online_agree, holder)
                .setOnClickListener(R.id.meeting_item_online_agree, agreeClickListener)
            holder.setTag(R.id.meeting_item_online_disagree, holder)
                .setOnClickListener(R.id.meeting_item_online_disagree, disagreeClickListener)
        } else {
            // Non-hosts always see the more button and never see the hand-up view.
            holder.setVisible(R.id.meeting_item_online_more, true)
            holder.setVisible(R.id.meeting_item_online_hand_up, false)
        }

        holder.setText(R.id.meeting_item_online_name, model.personName)
            .setVisible(R.id.meeting_item_online_iv_host, MeetingLifeCycleHelper.getInstance().isHost(model.userId))
        ImageRequest.fromContext(context).circleCrop().loadUrl(model.personAvatar)
            .into(holder.getView<ImageView>(R.id.meeting_item_online_avatar))
    }

    override fun convertPayloads(holder: ViewHolder, model: MeetingUserStatusModel, position: Int, payloads: List<Any>) {
        // Every payload, including PAYLOAD_LINK, leads to the same full status refresh.
        updateStatusViews(holder, model)
    }

    fun setOnAttendeeClickListener(listener: OnAttendeeClickListener?) {
        clickListener = listener
    }

    fun notifyLinkChanged() {
        // Covers every row from index 0. With an empty list the count is 0 and no rows are
        // touched.
        notifyItemRangeChanged(0, getDatas().size, PAYLOAD_LINK)
    }


    /**
     * Callbacks receive the adapter position at click time together with the model at that
     * position.
     */
    interface OnAttendeeClickListener {
        fun onItemClick(position: Int, data: MeetingUserStatusModel)
        fun onAgree(position: Int, data: MeetingUserStatusModel)
        fun onDisagree(position: Int, data: MeetingUserStatusModel)
    }
}
