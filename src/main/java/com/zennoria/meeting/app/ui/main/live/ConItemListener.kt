package com.zennoria.meeting.app.ui.main.live

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.action.SingleAttendeeActionDialogFragment

/**
 * A tap on a cell of the live meeting's attendees on the mike shows that attendee. data is the
 * list the adapter shows, so a position is the attendee's index in it.
 */
class ConItemListener(
    private val data: List<MeetingUserStatusModel>,
    private val fragment: Fragment
) : MultiItemTypeAdapter.SimpleOnItemClickListener() {

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        val model = data.getOrNull(position) ?: return
        SingleAttendeeActionDialogFragment.create(model)
            .show(fragment.parentFragmentManager, "AttendeeActionDialogFragment")
    }
}
