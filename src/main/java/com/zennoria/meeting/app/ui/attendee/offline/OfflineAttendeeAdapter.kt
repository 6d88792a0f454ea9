/*
 * Binds offline attendee rows, each showing a name, a circular avatar, and either an inviting
 * indicator or an invite button. convert does the full bind. convertPayloads only refreshes the
 * invite state, and only for Bundle payloads that hold the "PAYLOAD_INVITING" key, so name and
 * avatar stay as they are. Invite taps pass through one shared listener to the onInviteListener
 * lambda supplied by the owning screen.
 */
package com.zennoria.meeting.app.ui.attendee.offline

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequest
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel

/**
 * 离线参会人列表
 */
class OfflineAttendeeAdapter(context: Context,
                             datas: List<MeetingUserStatusModel>,
                             private val onInviteListener: (model: MeetingUserStatusModel) -> Unit)
    : CommonPayloadsAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_offline, datas) {

    /**
     * The row's model is read from the tag set in convert, so one listener serves every row and
     * always sends the model last bound to that button.
     */
    private val inviteClickListener = View.OnClickListener {
        val model = it.tag as MeetingUserStatusModel
        onInviteListener.invoke(model)
    }

    private fun updateInviteState(holder: ViewHolder, model: MeetingUserStatusModel) {
        // A row counts as inviting if either the server-time check or the local flag is true. The
        // two views are toggled as a pair so exactly one shows. For example, server check false
        // and local flag true shows the indicator and hides the button.
        val isInvite = model.isInviting(MeetingLifeCycleHelper.getInstance().getServerTime()) || model.isLocalInviting()
        holder.setVisible(R.id.meeting_item_offline_inviting, isInvite)
            .setVisible(R.id.meeting_item_offline_invite, !isInvite)
    }

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        holder.setText(R.id.meeting_item_offline_name, model.personName)
            .setTag(R.id.meeting_item_offline_invite, model)
            .setOnClickListener(R.id.meeting_item_offline_invite, inviteClickListener)
        updateInviteState(holder, model)
        ImageRequest.fromContext(context).circleCrop()
            .loadUrl(model.personAvatar)
            .into(holder.getView<ImageView>(R.id.meeting_item_offline_avatar))
    }

    override fun convertPayloads(holder: ViewHolder, model: MeetingUserStatusModel, position: Int, payloads: List<Any>) {
        // Payloads that are not Bundles or lack the key are skipped. Several matching payloads
        // each repeat the same refresh with the same outcome.
        payloads.forEach {
            if (it is Bundle && it.containsKey("PAYLOAD_INVITING")) {
                updateInviteState(holder, model)
            }
        }
    }
}
